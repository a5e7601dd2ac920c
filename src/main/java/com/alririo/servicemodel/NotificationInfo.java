/*
 * Holds four unparsed strings per entry; niDate and niUrl stay raw text.
 */
package com.alririo.servicemodel;

public class NotificationInfo {
	public String id;
	public String niName;
	public String niDate;
	public String niUrl;
}
