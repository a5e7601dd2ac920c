/*
 * One city's guest count, total and rate, all held as strings.
 */
package com.alririo.servicemodel;

public class CityInfo
{
    public String cityid;
    public String cityname;
    public String totalnum;
    public String guestnum;
    public String rate;
}
