/*
 * BaseRes subclass for a room report, with int totals, a string rates and two lists,
 * dateDetailList and dateList, both created empty.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class NewRoomReportRes extends BaseRes{

	public int totalprice;//营收
	public int totalnights;//间夜月总量
	public String rates;//出租率
	/**
	 * adr is an int, so any fractional part is dropped wherever it is set.
	 */
	public int adr;
	
	public ArrayList<DateDetailInfo>dateDetailList;
	public ArrayList<DateInfo> dateList;
	
	public NewRoomReportRes(){
		dateDetailList = new ArrayList<DateDetailInfo>();
		dateList = new ArrayList<DateInfo>();
	}
}
