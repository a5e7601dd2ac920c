/*
 * Five string fields, with nights and price kept as text.
 */
package com.alririo.servicemodel;

public class OrderSelectorInfo {

	public String checkinDate;
	public String liveNights;
	public String roomName;
	public String orderid;
	public String totalPrice;
}
