/*
 * Minimal edit payload: an entry id, a pay type code and an amount, all strings.
 */
package com.alririo.servicemodel;

public class EditAccount
{
    public String paytypecode;
    public String amount;
    public String id;
}
