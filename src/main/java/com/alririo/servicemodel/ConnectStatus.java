/*
 * Connection record holding a user id, the otacode and its name, a status and a description.
 */
package com.alririo.servicemodel;

public class ConnectStatus
{
    public String id;
    public String userid;
    public String otacode;
    public String otaname;
    public String statusdesc;
    public String connectstatus;
}
