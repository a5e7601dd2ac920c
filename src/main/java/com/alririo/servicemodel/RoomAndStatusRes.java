/*
 * BaseRes subclass wrapping a NewRoom list, created empty by the constructor.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class RoomAndStatusRes extends BaseRes
{
	public ArrayList<NewRoom> roomList;
	
	public RoomAndStatusRes()
	{
		roomList = new ArrayList<NewRoom>();
	}
}
