/*
 * Serializable money entry carrying account and order ids, the pay type as id, code and name, and
 * an amount held as text rather than a number.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class AccountMoney implements Serializable
{
    public String id;
    public String innid;
    public String orderuniqid;
    public String accountid;
    public String paytype;
    public String paytypecode;
    public String paytypename;
    public String payitemtype;
    public String payitem;
    public String amount;
    public String type;
    public String title;
    public String desc;
    public String status;
    public String createon;
    public String updateon;
    public String createby;
    public String updateby;
}
