/*
 * Ledger data with string totals, two TurnOverInfo lists and two TurnOverSubClass lists, all four
 * lists created empty by the constructor.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

//总账类
public class TurnOverInfoRes extends BaseRes {
	
	//住宿营收
	public String roomtotal;
	/**
	 * intotal, outtotal and total are strings, and nothing here recomputes total from the other
	 * two, so they agree only if whoever sets them makes them agree.
	 */
	public String intotal;
	public String outtotal;
	//净流入
	public String total;
	public ArrayList<TurnOverInfo> incomeList;
	public ArrayList<TurnOverInfo> outcomeList;
	public ArrayList<TurnOverSubClass> incomeSubClassList;
	public ArrayList<TurnOverSubClass> outcomeSubClassList;
	//构造函数对一些数组、列表的初始化
	public TurnOverInfoRes() 
	{
		this.incomeList = new ArrayList<TurnOverInfo>();
		this.outcomeList = new ArrayList<TurnOverInfo>();
		this.incomeSubClassList = new ArrayList<TurnOverSubClass>();
		this.outcomeSubClassList = new ArrayList<TurnOverSubClass>();
	}
	
}
