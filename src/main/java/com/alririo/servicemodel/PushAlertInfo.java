package com.alririo.servicemodel;

/**
 * Booking details rendered in a push alert.
 */
public class PushAlertInfo {

	//需要渲染的信息，包含姓名，手机号，要车，服务，电梯，房型，入住时间，入住晚数，渠道、备注
	public String guestname;//姓名
	public String phone;//电话号码
	public String needcar;//要车？
	public String roomtypename;//房型
	public String checkindate;
	public String nights;//入住晚数
	public String channelname;
	public String remark;//备注
	public String roomname;
	public String innid;
	public String needcar2;//服务？
	
	
}
