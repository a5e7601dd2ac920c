/*
 * Check-in response that adds group and order ids to the BaseRes status and message.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class CheckinRes extends BaseRes implements Serializable
{
    public String gid;   //  集团订单号
    public String oid;   //  订单号
}
