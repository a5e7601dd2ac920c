/*
 * Serializable details holding a type, an info text, three int amounts and three pay-type strings.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class DelInfo implements Serializable
{
    public int type;
    public String info;
    public int appendmoney;
    public int realdeposit;
    public int income;
    public String rm_paytype;
    public String dt_paytype;
    public String income_paytype;
}
