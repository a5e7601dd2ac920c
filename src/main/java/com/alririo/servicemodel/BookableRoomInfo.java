/*
 * One room's booking window. Dates are strings, night limits are ints, and both flags start false
 * until they are set.
 */
package com.alririo.servicemodel;

public class BookableRoomInfo
{
    public String id;
    public String roomtypeid;
    public String roomtypename;
    public String roomname;
    public String fromdate;
    public String enddate;
    public String maxdate;
    public int    maxnights;
    public int    realmaxnights;  // 在edit order时候，订单有效最大天数不单纯是room type里的最大天数，而需要重新加上原本的订单天数
    public boolean bookable = false;
    public boolean isEditOrderInfo = false;
}
