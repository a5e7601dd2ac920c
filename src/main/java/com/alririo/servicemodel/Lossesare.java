/*
 * Serializable record made only of string fields, none of them parsed or checked here, so amount
 * and the date fields hold whatever text was assigned.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class Lossesare implements Serializable{

	public String id;
	public String type;
	public String title;
	public String desc;
	public String remark;
	public String orderuniqid;
	public String status;
	public String paytype;
	public String paytypecode;
	public String paytypename;
	public String paystatus;
	/**
	 * amount is a String, so any sum over several entries must parse it first, and that parse
	 * fails on null or non-numeric text.
	 */
	public String amount;
	public String accountid;
	public String createby;
	public String updateby;
	public String createon;
	public String updateon;
	public String date;
	public String payitem;
	public String payitemtype;
	public String consumecode;
	public String consumename;
	public String edittitle;
	public String hid;
}
