/*
 * BaseRes subclass with two ADRInfo objects, left null here, and a SaleInfo list created empty.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class SalesReportRes extends BaseRes {

	public ADRInfo todayADR;
	public ADRInfo periodADR;
	public ArrayList<SaleInfo> salesInfoList;
	
	public SalesReportRes() {
		salesInfoList = new ArrayList<SaleInfo>();
	}
	
}
