/*
 * Four string fields per extra payment, used as the element type of SubmitOrder.lossesarelist.
 */
package com.alririo.servicemodel;

public class SingleOtherPayInfo {

	public String id;
	public String money;
	public String typeid;
	public String typename;
}
