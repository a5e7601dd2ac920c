/*
 * BaseRes subclass wrapping NotificationInfo entries in messageList, created empty by the
 * constructor.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class NotificationRes extends BaseRes{

	public ArrayList<NotificationInfo> messageList;
	
	public NotificationRes()
	{
		messageList = new ArrayList<NotificationInfo>();
	}
}
