package com.alririo.servicemodel;

import java.util.ArrayList;

/**
 * Full order detail for editing: group fields, a per-room orders list, payment state and account.
 */
public class EditOrderInfoRes extends BaseRes
{
    public String id;    //  序列号
    public String innid;    // 客栈id
    public String cityid;   // 城市id
    public String cityname;
    public String guestname;
    public String type;         // 订单类型
    public String channelname; //  渠道名字
    public String channelcode;    //  渠道号码
    public String needcar;
    public String remark;  //  备注
    public String remark2;  //  第二个备注
    public String needcar2; // 是否送站
    public String style;    //  订单风格（1  旅行社 2团队）   =>  ponline, 否则是offline
    public String totalprice;   //  总价
    public String deposit;  //  支付金额
    /**
     * The money and flag fields below are ints, unlike totalprice and deposit, which are strings.
     */
    public int    appendmoney;  // 附加费用
    public String paystatus;           //      订单支付状态（0 未支付   1 部分支付 2 已支付 3 超付）  =>  0 未支付, 1 已部分支付， 2 已支付， 3 已超付
    public String arrivetime;
    public String phone;    //  联系电话
    public String ua;
    public int    needreturn;
    public int    returnmoney;
    public int    needappend;
    public String payedtip;
    public String payeddesc;
    public String unpay;
    public String orderstatus; // 订单状态 (1:Ordered  2:CheckedIN  3:CheckedOUT  4:cancel   5:NoShow  6:偶数需要储值出示信用卡）

    /**
     * delinfo and account are not initialised, unlike the lists, so they can be null after
     * parsing.
     */
    public DelInfo delinfo;
    public Account account;

    public ArrayList<EditOrderInfo> orders = new ArrayList<>();
    public ArrayList<CheckOutOrderInfo> checkinfoList = new ArrayList<>();
    public ArrayList<RealPriceDetail> realpriceList = new ArrayList<>();
    public SetorderpriceListInfo setorderpriceList = new SetorderpriceListInfo();
    public ArrayList<SingleOtherPayInfo> lossesarelist = new ArrayList<>();
}
