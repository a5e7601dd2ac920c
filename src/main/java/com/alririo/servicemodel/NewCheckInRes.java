/*
 * BaseRes subclass wrapping RoomStatus rows in data, created empty; PhoneTipInfo.setupPhoneTipInfo
 * reads the last row, so data needs at least one entry before that call.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class NewCheckInRes extends BaseRes{

	public ArrayList<RoomStatus> data;
	public NewCheckInRes(){
		data = new ArrayList<RoomStatus>();
	}
}
