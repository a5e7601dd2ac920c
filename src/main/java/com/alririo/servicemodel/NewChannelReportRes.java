/*
 * BaseRes subclass carrying per-channel NewChannelInfo rows and a DateInfo list, both created
 * empty by the constructor.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class NewChannelReportRes extends BaseRes{

	public ArrayList<NewChannelInfo> channelInfosList;
	public ArrayList<DateInfo> dateList;
	
	public NewChannelReportRes(){
		channelInfosList = new ArrayList<NewChannelInfo>();
		dateList = new ArrayList<DateInfo>();
	}
}
