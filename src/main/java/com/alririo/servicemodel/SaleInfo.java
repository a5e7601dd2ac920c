/*
 * Three string fields per entry, with counts and date kept as text.
 */
package com.alririo.servicemodel;

//几日内出售房间数
public class SaleInfo {

	public String roomnum;
	public String sales;
	public String ondate;
}
