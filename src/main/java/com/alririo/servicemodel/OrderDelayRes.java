/*
 * Serializable BaseRes subclass; the constructor creates resres, while data stays null until
 * assigned.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class OrderDelayRes extends BaseRes implements Serializable {

	public RoomStatus data;
	
	public OrderDelayResRes resres;
	
	public OrderDelayRes()
	{
		resres = new OrderDelayResRes();
	}
}
