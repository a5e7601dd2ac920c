/*
 * Serializable room holder whose constructor creates an empty roomStatusList; it has the same
 * price, weekendprice and weekenddays fields as Room but no price calculation.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class NewRoom implements Serializable{

	public int id;
	public String roomname;//房间名称
	public String roomtypename;
	public int price ;//工作日价格
	public String weekenddays;
	public String roomtypeid;//房间类型的id
	public int weekendprice;//周末日价格
	public String feature;
	
	//本类中的列表成员，该类型下房间的列表；
	public ArrayList<RoomStatus> roomStatusList;
	
	//构造，初始化列表
	public NewRoom(){
		roomStatusList = new ArrayList<RoomStatus>();
	}
}
