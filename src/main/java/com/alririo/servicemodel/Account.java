/*
 * Serializable account record for one order. Totals such as availabletotal, payedtotal and deposit
 * are kept as strings, so they must be parsed before any arithmetic. Three lists hold the money
 * entries, losses and discounts; each starts empty, so callers can add to them without null
 * checks.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class Account implements Serializable
{
    public String id;
    public String innid;
    public String availabletotal;
    public String payedtotal;
    public String lossesaretotal;
    public String deposit;
    public String appendtotal;
    public String discount;
    public String status;
    public String createon;
    public String updateon;
    public String createby;
    public String updateby;
    public String orderuniqid;
    public ArrayList<AccountMoney> accountMoneys=new ArrayList<>();
    public ArrayList<Lossesare> lossesareList=new ArrayList<>();
    public ArrayList<Discount> discountList=new ArrayList<>();
}
