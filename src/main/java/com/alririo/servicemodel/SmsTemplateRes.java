/*
 * Holds SMS templates and builds two parallel string lists from them, names and contents, each
 * starting with a placeholder entry.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

//短信模板
public class SmsTemplateRes extends BaseRes {

	public ArrayList<SmsTemplate>smsTemplatesArray;
	
	//构造函数，完成初始化
	public SmsTemplateRes()
	{
		this.smsTemplatesArray = new ArrayList<SmsTemplate>();
	}
	
	//构建短信的名字
	public ArrayList<String>generateSmsTemplatesNameArray()
	{
		ArrayList<String>templateNames = new ArrayList<String>();
		templateNames.add("请选择");//首先需要进行选择
		for(int i=0;i<smsTemplatesArray.size();i++)
		{
			SmsTemplate st = smsTemplatesArray.get(i);
			templateNames.add(st.tplname);//获取其中的名字
		}
		return templateNames;
	}
	
	//构建短信的内容块
	public ArrayList<String>generateSmsTemplatesContentArray()
	{
		ArrayList<String>templateContent = new ArrayList<String>();
		templateContent.add("");//首先也是无内容
		for(int i=0;i<smsTemplatesArray.size();i++)
		{
			SmsTemplate st = smsTemplatesArray.get(i);
			templateContent.add(st.tplcontent);//获取其内容，并添加至templateContent容器中
		}
		return templateContent;
	}
}
