/*
 * Serializable holder of four strings, with fromdate and enddate kept as raw text.
 */
package com.alririo.servicemodel;

public class OrderDelayResRes implements java.io.Serializable {

	public String res;
	public String data;
	public String fromdate;
	public String enddate;
}
