/*
 * One channel's monthly figures. Every value, including rate and the room nights, is kept as a
 * string.
 */
package com.alririo.servicemodel;

public class ChannelInfo
{
    public String month;   //月
    public String year;  //年
    public String channelcode;
    public String rate;
    public String mtotalroomnights;
    public String roomnights;
    public String ym;  //年月（yyyy-MM）

}
