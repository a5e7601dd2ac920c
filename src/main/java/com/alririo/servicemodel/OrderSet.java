/*
 * Serializable order group that holds group-level strings and the per-room OrderInfo rows in
 * orders. The constructor creates that list empty. Serializing an OrderSet also serializes each
 * OrderInfo in it.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderSet implements Serializable{

	public String id;
	public String totalprice;
	public String deposit;
	public String realdeposit;
	public String cityid;
	public String channelcode;
	public String channelname;
	public String guestname;
	public String phone;
	public String paystatus;
	public String orderstatus;
	public String cityname;
	public ArrayList<OrderInfo>orders;
	public String ua;
	public String innid;
	public String style;
	
	public String appendmoney;
	public String needcar;
	public String needcar2;
	public String remark;
	public String remark2;
	public String arrivetime;
	public String type;
	public String orgprice;
	
	public OrderSet()
	{
		orders = new ArrayList<OrderInfo>();
	}
}
