/*
 * Holds three string fields, innid, id and lasttime, with no behavior.
 */
package com.alririo.servicemodel;

public class LastTimeInfo {

	public String innid;
	public String id;
	public String lasttime;
}
