/*
 * Serializable detail of one booking: mostly string fields, four int fields, nested DelInfo,
 * OrderSet and Account objects, and two lists. The constructor creates orderset and both lists,
 * leaving delinfo and account null until they are assigned.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailRes extends BaseRes implements Serializable
{
	public String id;
	public String innid;
	public String channelcode;
	public String channelname;
	public String totalprice;
	public String realtotalprice;
	public String deposit;
	public String checkindate;//入住日期
	public String arrivedate;
	public String enddate;
	public String nights;//间夜
	public String guestname;//客户姓名
	public String phone;//手机号码
	public String roomnum;
	public String roomid;
	public String realorgprice;
	public String arrivetime;
	public String remark;
	public String remark2;
	public String ordersetid;
	public String roomname;
	public String roomtypeid;
	public String cityname;
	public String paystatus;
	public String orderstatus;
	public String needcar;
	public String needcar2;
	public String paystatusdesc;
	public String payedprice;
	public String payedtip;
	public String checkintimestr;
	public String payeddesc;
	/**
	 * appendmoney, returnmoney, needappend and needreturn are ints and stay 0 when never set,
	 * unlike the string fields, which stay null; OrderSet.appendmoney is a String, so moving a
	 * value between the two needs a conversion.
	 */
	public int appendmoney;
	public String style;
	public String roomtypename;
	public int returnmoney;
	public String cancheckout;
	public int needappend;
	public int needreturn;
	
	/**
	 * Java serialization of this object also needs DelInfo and Account to be serializable whenever
	 * these fields are set.
	 */
	public DelInfo delinfo;
	public OrderSet orderset;
	
	//实收房价数组
	public ArrayList<RealPriceDetail> realpriceList;
	//入住人数组
	public ArrayList<CheckOutOrderInfo> checkinfoList;
	
	public Account account;
	//构造函数，用于完成不同对象的初始化
	public OrderDetailRes()
	{
		orderset = new OrderSet();
		
		realpriceList = new ArrayList<RealPriceDetail>();
		checkinfoList = new ArrayList<CheckOutOrderInfo>();
	}
}
