/*
 * One log entry: an action and detail text with the creator and time, plus innname and username.
 */
package com.alririo.servicemodel;

public class InnLogInfo
{
    public String id;
    public String innid;
    public String logkey;
    public String action;
    public String detail;
    public String ua;
    public String createon;
    public String createby;

    public String innname;
    public String username;
}
