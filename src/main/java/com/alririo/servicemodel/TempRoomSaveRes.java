/*
 * BaseRes subclass with a tempid string and a priceList that starts null here.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class TempRoomSaveRes extends BaseRes {

	public String tempid;//临时房间Id
	public ArrayList<String> priceList;
}
