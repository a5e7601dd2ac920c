/*
 * Gathers order-level string fields and three lists, for per-room orders, extra payments and
 * EditAccount entries, all created empty by the constructor.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class SubmitOrder {

	public String setid;
	public String channelcode;
	public String channelname;
	public String paystatus;
	/**
	 * Amounts such as totalprice, deposit and appendmoney are strings and are not checked here, so
	 * whoever reads them must parse them and handle null.
	 */
	public String totalprice;
	public String deposit;
	public String realdeposit;
	public String guestname;//客人姓名
	public String contact;
	public String idnum;
	public String appendmoney;//押金
	public String dt_paytype;
	public String rm_paytype;
	public ArrayList<SingleOrderInfo> orders;
	public ArrayList<SingleOtherPayInfo> lossesarelist;
	public ArrayList<EditAccount> accounts;
	public String payedprice;
	
	public String guarantee_type;//订单担保方式
	public String ua;
	public String remark;//此订单相关备注
	public String style;//房间风格
	public String needcar;
	public String needcar2;//其他要求
	
	public String unpay;
	
	public SubmitOrder()
	{
		lossesarelist = new ArrayList<SingleOtherPayInfo>();
		accounts = new ArrayList<EditAccount>();
		orders = new ArrayList<SingleOrderInfo>();
	}
}
