/*
 * Serializable entry of six strings; money and waterdate stay unparsed text.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class TurnOverInfo implements Serializable{

	public String id;
	public String innid;
	public String money;
	public String typename;
	public String remark;
	public String waterdate;
}
