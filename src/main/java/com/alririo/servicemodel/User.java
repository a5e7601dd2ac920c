/*
 * Serializable user record held by LoginRes.appUser. It has identity, inn and role strings, many
 * further string fields, update info, and a HotelInfo list created empty by the constructor.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable 
{
	public String Id;
	public String cookiekey;
	public String phone;
	public String desc;
	public String msgleft;
	public String innid;
	public String innname;
	public String userid;
	public String username;
	public String rolename;
	public String rolecode;
	public String roleid;
	/**
	 * Serializing a User also needs every HotelInfo in hotellist to be serializable.
	 */
	public ArrayList<HotelInfo>hotellist;
	/**
	 * These fields are strings, not booleans, so any check on them compares text.
	 */
	public String roomstatusvisit;
	public String messagevisit;
	public String usermanage;
	public String ordermanage;
	public String roommanage;
	public String innmanage;
	public String channelmanage;
	public String imagemanage;
	public String messagemanage;
	public String consume;
	public String print;
	public String logvisit;
	public String ordersummary;
	public String cardid;
	public String settingvisit;
	public String searchvisit;
	public String reportvisit;
	public String newfuncdisplay;
	public String cardno;
	public String owner;
	public String hotelidarr;
	/**
	 * version, needupdate and updateurl repeat fields of UpdateRes, and nothing here keeps the two
	 * in step.
	 */
	public String version;//版本
	public String needupdate;//需要升级的部分
	public String updateurl;//更新URL
	public String unpay;
	public String currency;//货币符号
	
	//构造函数对信息列表的初始化
	public User()
	{
		hotellist = new ArrayList<HotelInfo>();
	}
}
