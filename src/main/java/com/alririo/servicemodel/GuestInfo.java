/*
 * Serializable guest profile with identity, contact and level data. Every field is a string,
 * including ordercount, lastMoney and lastDate.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class GuestInfo implements Serializable
{
    public String guestid;
    public String innid;
    public String name;
    public String phonenum;
    public String sex;
    public String weixin;
    public String email;
    public String birthday;
    public String idnum;
    public String idtypename;
    public String level;
    public String levelname;
    public String cityname;
    public String ordercount;
    public String remark;
    public String status;

    public String lastMoney;
    public String lastDate;

}
