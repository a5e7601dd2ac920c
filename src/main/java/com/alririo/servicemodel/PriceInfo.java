/*
 * Five string fields per entry; date and price stay unparsed text.
 */
package com.alririo.servicemodel;

public class PriceInfo {

	public String roomtypeid;
	public String date;
	public String price;
	public String type;
	public String roomtypename;
}
