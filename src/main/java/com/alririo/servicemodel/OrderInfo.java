/*
 * Serializable per-room order row, used as the element type of OrderSet.orders; every field is a
 * String.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class OrderInfo implements Serializable{

	public String id;
	public String checkindate;
	public String enddate;
	/**
	 * nights, totalprice and deposit are text, so any arithmetic on them needs a parse first, and
	 * that parse fails on null or non-numeric values.
	 */
	public String nights;
	public String roomid;
	public String roomnum;
	public String guestname;
	public String phone;
	public String channelcode;
	public String channelname;
	public String totalprice;
	public String deposit;
	public String orderstatus;
	public String paystatus;
	public String roomname;
	public String cityname;
	public String roomtypeid;
	public String roomtypename;
	public String style;
	public String contact;
	public String ischeckout;
	public String checkouton;
	public String type;
	public String arrivedate;
	public String orderuniqid;
	public String remark;
	public String remark2;
	public String arrivetime;
	public String groupstatus;
	public String needcar;
	public String needcar2;
}
