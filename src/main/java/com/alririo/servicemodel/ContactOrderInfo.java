/*
 * Order summary seen from a contact. All fields are strings, so id, nights and totalprice must be
 * parsed before any arithmetic.
 */
package com.alririo.servicemodel;

public class ContactOrderInfo
{
    public String    id;           //    :    "190528131",
    public String    checkindate;  // :    "2019-05-28",
    public String    roomid;       // :    "1004",
    public String    groupstatus;  // :    "2",
    public String    guestname;
    public String    roomname;     // :    "1004",
    public String    nights;       // :    "2",
    public String    innid;        // :    "1113",
    public String    createon;     // :    "2019-05-28 13:15:27",
    /**
     * remark may hold several lines joined by newline characters, as the sample shows.
     */
    public String    remark;       // :    "入住时间 05-28\n离开时间 05-30",
    public String    innname;
    public String    totalprice;   // :    "152"
}
