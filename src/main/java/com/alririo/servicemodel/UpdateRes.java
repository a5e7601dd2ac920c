package com.alririo.servicemodel;

public class UpdateRes extends BaseRes {

	public String needupdate;//需要升级的地方
	public String version;//版本号
	public String updateurl;//更新的URL
	public String desc;//描述
}
