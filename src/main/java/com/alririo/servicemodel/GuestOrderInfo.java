/*
 * The last inn, time and description for a guest, all as text.
 */
package com.alririo.servicemodel;

public class GuestOrderInfo
{
    public String lastInnName;
    public String lastTime;
    public String lastDesc;
}
