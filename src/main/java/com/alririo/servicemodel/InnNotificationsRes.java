/*
 * Wraps a list of innNotificationInfo entries, created empty by the constructor;
 * innNotificationInfo declares no members, so entries carry no data.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class InnNotificationsRes {

	public ArrayList<innNotificationInfo> innNotificationsList;
	public InnNotificationsRes(){
		innNotificationsList = new ArrayList<innNotificationInfo>();
	}
}
