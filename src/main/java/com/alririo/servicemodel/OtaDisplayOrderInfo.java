/*
 * Serializable entry of eight string fields, with updateon kept as unparsed text, and no methods.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class OtaDisplayOrderInfo implements Serializable{

	public String id;
	public String updateon;
	public String type;
	public String header;
	public String roomtypename;
	public String hotelname;
	public String detail;
	public String content;
	
}
