package com.alririo.servicemodel;

/**
 * Inn profile and permission flags as sent by the server.
 */
public class InnInfo
{
    /**
     * Prefer innname, and fall back to shortname when innname is empty.
     */
    public String innname;      // 客栈名字 (两个字简称，直接使用innname)
    public String shortname;    // 客栈名字 (四个字简称，若innname无则使用shortname)
    public String innavatar;    // 客栈头像
    public String innsays;      // 客栈宣言  （暂时不知道该字段）
    public String urlofwkz;     // 官网地址
    public String qrofwkz;      // 包含urlkz生成二维码地址
    public String innid;        // innid
    public String orderadd;     // 是否有权限添加订单 => addOrder(添加订单权限）
    public String orderupdate;  // 是否有权限编辑订单
    public String orderdelete;  // 是否有权限删除订单
    public String ordermanage;  // 无用？
    public String orderview;    // 是否有权限看订单
    public String roomstatusvisit; // 房态是否可以访问（页面）
    public String searchvisit;     // 查房是否可以访问（页面）
    public String reportvisit;  // 营业统计是否可以访问（页面）
    public String channelmanage;    // 渠道是否可以分析，
    public String ordercheckinandout; // 是否有权限直接 checkIn, checkOut 权限
    public String messagevisit; // 消息是否可以访问（页面）
    public String logvisit;     // 日志是否可以访问（页面）
    public String settingvisit; // 系统设置是否可以访问（页面）
    public String logaccountvisit; // 账务日志访问权限
    public String orderaccountedit; // 编辑账务权限
    public String cityname;
    public String opentowkz; // 是否被设置 开放到微客栈
}
