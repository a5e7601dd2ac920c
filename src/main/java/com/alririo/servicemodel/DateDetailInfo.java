package com.alririo.servicemodel;

/**
 * One day of a report: room nights as an int, sales as a string.
 */
public class DateDetailInfo
{
    public String ondate;  // 记录的日期
    public String shortdate;    // 记录的日期，excel 下部显示用
    public int roomnights;    // 入住房间数
    public String sales;  //销售额
}
