/*
 * BaseRes subclass holding an int lasttime and a GuestInfo list created empty by the constructor.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class NewContactRes extends BaseRes {

	public int lasttime;
	public ArrayList<GuestInfo>guestInfos;
	
	public NewContactRes(){
		guestInfos = new ArrayList<GuestInfo>();
	}
}
