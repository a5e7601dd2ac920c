/*
 * BaseRes subclass adding two string fields and no behavior.
 */
package com.alririo.servicemodel;

public class SaveRoom2Res extends BaseRes {

	public String roomTypeId;//房间类型ID
	public String d;//日期
}
