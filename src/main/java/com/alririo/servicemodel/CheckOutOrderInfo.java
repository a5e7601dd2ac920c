/*
 * Serializable checkout state for one order. Flags such as cancheckout and ischeckout are strings,
 * not booleans.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class CheckOutOrderInfo implements Serializable
{
    public String id;             //  订单号
    public String cancheckout;    //  是否可退房
    public String checkoutdate;
    public String ischeckout;
    public String desc;
    public String groupstatus;
}
