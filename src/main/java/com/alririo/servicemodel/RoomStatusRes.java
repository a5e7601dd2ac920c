/*
 * Serializable BaseRes subclass wrapping RoomStatus rows in res, an empty ArrayList behind a List
 * type.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomStatusRes extends BaseRes implements Serializable {

	public List<RoomStatus>res;
	
	public RoomStatusRes()
	{
		res = new ArrayList<RoomStatus>();
	}
}
