/*
 * BaseRes subclass with an int maxpage and an otaOrders list created empty by the constructor.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class OtaDisplayOrderRes extends BaseRes {

	public int maxpage;
	public ArrayList<OtaDisplayOrderInfo> otaOrders;
	
	public OtaDisplayOrderRes()
	{
		otaOrders = new ArrayList<OtaDisplayOrderInfo>();
	}
}
