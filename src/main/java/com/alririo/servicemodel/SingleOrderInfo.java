/*
 * Six string fields per order entry, used as the element type of SubmitOrder.orders.
 */
package com.alririo.servicemodel;

public class SingleOrderInfo {

	public String id;
	public String checkindate;
	public String roomid;
	public String roomname;
	public String nights;
	public String price;
}
