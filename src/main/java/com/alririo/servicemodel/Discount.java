/*
 * Serializable discount entry with account and order ids, an amount held as a string, and both pay
 * type and consume type as code and name pairs, plus status and audit fields.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class Discount  implements Serializable
{
    public String id;
    public String innid;
    public String date;
    public String amount;
    public String hid;
    public String type;
    public String title;
    public String desc;
    public String remark;
    public String accountid;
    public String orderuniqid;  // 订单id
    public String payitem;
    public String payitemtype;
    public String consumecode;
    public String consumename;
    public String paytype;
    public String paytypecode;
    public String paytypename;
    public String paystatus;
    public String status;
    public String createon;
    public String updateon;
    public String createby;
    public String updateby;
}
