/*
 * Stores the OrderEditInfo list, by reference rather than as a copy, and the Context passed to its
 * constructor.
 */
package com.alririo.controls;

import android.content.Context;

import com.alririo.servicemodel.OrderEditInfo;

import java.util.ArrayList;

public class OrderManager {
	private ArrayList<OrderEditItem> orderItemList;
	private ArrayList<OrderEditInfo> orderInfoList;
	private Context context;
	
	public OrderManager(ArrayList<OrderEditInfo> list,Context con)
	{
		this.orderInfoList = list;
		this.context = con;
	}
	
	public void addOrderItem(OrderEditInfo info)
	{
	}
}
