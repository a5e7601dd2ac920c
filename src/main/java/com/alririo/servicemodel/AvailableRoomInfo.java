/*
 * One available room, with its room type and from and end date strings.
 */
package com.alririo.servicemodel;

public class AvailableRoomInfo
{
    public String roomtypeid;
    public String fromdate;
    public String enddate;
    public String roomid;
    public String roomname;
}
