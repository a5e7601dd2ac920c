/*
 * BaseRes subclass with two PushAlertInfo lists, todayList and tomorrowList, both created empty by
 * the constructor so callers can add to them at once.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class PushAlertRes extends BaseRes{
	//此处为定义联网访问后台所用的数据结构，从而实现后台部分的渲染（推送服务）。

	//后台返回的数据列表，分别针对当日与明日的数据；
	public ArrayList<PushAlertInfo> todayList;
	public ArrayList<PushAlertInfo> tomorrowList;

	
	public PushAlertRes()
	{
		todayList = new ArrayList<PushAlertInfo>();
		tomorrowList = new ArrayList<PushAlertInfo>();
	}
}
