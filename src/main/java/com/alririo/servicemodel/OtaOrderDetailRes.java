/*
 * BaseRes subclass with header and content strings and an otaOrders list of RoomStatus rows,
 * created empty.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class OtaOrderDetailRes extends BaseRes {

	public String header;
	public String content;
	public ArrayList<RoomStatus> otaOrders;
	
	public OtaOrderDetailRes()
	{
		otaOrders = new ArrayList<RoomStatus>();
	}
}
