/*
 * Serializable status row for one room and order, with many string and int fields, plus one method
 * that turns the string d into a Date.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RoomStatus implements Serializable {

	public int __id;
	public String gid;
	public String type;
	public int orderid;
	public int roomid;
	public String roomname;
	public String indate;
	public int nights;
	public String phone;
	public String guestname;
	public String deposit;
	public String realdeposit;
	public String totalprice;
	public int innid;
	public String orderuniqid;
	public String channelname;
	public String channelcode;
	public String paystatus;
	public boolean isCheckedin;
	public boolean isCheckedHour;
	public boolean isCheckedOut;
	public boolean isOrdered;
	public int backgroundColorId;
	public String cityname;
	public String contact;
	public String arrivetime;
	public String roomtypename;
	public String setid;
	public String style;
	public String appendmoney;
	public String needcar;
	public String needcar2;
	public String remark;
	public String remark2;
	public String unpay;
	public String idnum;
	public String orderstatus;
	public String orderfrom;
	
	public String d;//入住日期
	
	public Date getCheckinDate()
	{
		Date date = null;
		
		// Any failure returns null instead of throwing, including a null d or text that does not
		// start with a yyyy-MM-dd date. Parsing is lenient, so month 13 rolls into the next year,
		// and text after the date is ignored. Check for null before passing the result to
		// Room.getTotalPrice, since Calendar.setTime throws on null.
		try
		{
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			date = sf.parse(this.d);
		}
		catch(Exception exp)
		{
			
		}
		
		return date;
	}
}
