package com.alririo.servicemodel;

/**
 * An SMS template with its id, name and content.
 */
public class SmsTemplate {

	public String id;//短信模板ID
	public String tplname;//短信模板名称
	public String tplcontent;//短信模板内容
	
}
