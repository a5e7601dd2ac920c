/*
 * Serializable BaseRes subclass wrapping Room entries in res, created as an empty ArrayList.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomListRes extends BaseRes implements Serializable{

	public List<Room> res;
	
	public RoomListRes()
	{
		res = new ArrayList<Room>();
	}
}
