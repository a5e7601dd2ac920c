package com.alririo.servicemodel;

/**
 * Extends BookableRoomRes, so each order row also carries its bookable rooms and price lists.
 */
public class EditOrderInfo  extends BookableRoomRes
{
    public String id;    //  序列号
    public String cityname;    //  城市名字
    public String guestname;
    /**
     * The type codes are strings from "0" to "8"; keep the mapping in the comment in step with the
     * server.
     */
    public String type;    // 订单类型（0 OTA，1电话，2火车，3钟点，4扫码，5直连，6微信，7美团，8芒果）
    public String channelname; //  渠道名字
    public String channelcode;    //  渠道号码

    public String checkindate;  //  checkIn时间（YYYY-MM-DD）
    public String nights;   //  天数
    public String roomname; //  房间号
    public String roomid;
    public String enddate;  //  checkOut时间（YYYY-MM-DD）

    public String roomtypename; //  房间类型
    public String roomtypeid;

    public String roomnum;  //  入住人数
    public String needcar;  //  是否接站（-1 不需要，1 需要）
    public String arrivedate;
    public String arrivetime;   //  到店时间
    public String contact;  //  订单联系人
    public String phone;    //  联系电话
    public String remark;   //  备注
    public String remark2;  //  第二个备注
    public String style;    //  订单风格（1  旅行社 2团队）
    /**
     * Status codes match ApiStatus ROOMSTATUS_TYPE_ values 1 to 3 as strings.
     */
    public String orderstatus; // 订单状态 (1:Ordered  2:CheckedIN  3:CheckedOUT  4:cancel   5:NoShow  6:偶数需要储值出示信用卡）
    public String paystatus;           //      订单支付状态（0 未支付   1 部分支付 2 已支付 3 超付）
    public String needcar2; // 是否送站
    public String totalprice;   //  总价
    public String deposit;  //  支付金额
}
