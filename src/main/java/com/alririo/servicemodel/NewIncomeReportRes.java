/*
 * BaseRes subclass of int totals plus a DateInfo list created empty; any int field never set stays
 * 0.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class NewIncomeReportRes extends BaseRes {

	public int alltotal; //总营收
	public int roomincome;//间夜收入
	public int otherincome;//【营业外】收入
	public int liveroomnum;//间夜数
	
	public int totalprice;
	public ArrayList<DateInfo> dateList;
	
	public NewIncomeReportRes(){
		dateList = new ArrayList<DateInfo>();
	}
	
}
