/*
 * BaseRes subclass holding PhoneTipInfo entries, which setupPhoneTipInfo can fill from a
 * NewCheckInRes, in a list created empty.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class PhoneTipRes extends BaseRes {
	public ArrayList<PhoneTipInfo> phoneTipList;
	
	public PhoneTipRes()
	{
		phoneTipList = new ArrayList<PhoneTipInfo>();
	}
}
