package com.alririo.servicemodel;

/**
 * Caller-info summary built from the guest's latest order.
 */
public class PhoneTipInfo {

	public String guestName;//姓名
	public String guestPhone;//电话
	public String status;
	public String desc;
	public String lastdate;
	public String lastroomname;
	public String lastroomtypename;
	public String lastcost;
	
	/**
	 * Uses the last element of data as the latest entry, so an empty list throws
	 * IndexOutOfBoundsException.
	 */
	public void setupPhoneTipInfo(NewCheckInRes orderRes)
	{
		RoomStatus checkIn = orderRes.data.get(orderRes.data.size()-1);
		
		this.guestName = checkIn.guestname;
		this.guestPhone = checkIn.phone;
		this.lastroomname = checkIn.roomname;
		this.lastcost = checkIn.totalprice;
		this.lastdate = checkIn.arrivetime;
		
		// type holds the order status code (1 booked, 2 checked in, 3 checked out). A null type
		// throws NullPointerException; a type other than these three leaves desc unchanged.
		if(checkIn.type.equals("1"))
		{
			// Booked guests also get their arrival date, e.g. indate "2024-05-01" is appended.
			this.desc = "已預訂," + checkIn.indate +"入住";
		}
		else if(checkIn.type.equals("2"))
		{
			this.desc = "已入住";
		}
		else if(checkIn.type.equals("3"))
		{
			this.desc = "已退房";
		}
	}
}
