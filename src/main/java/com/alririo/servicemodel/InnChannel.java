/*
 * One channel of an inn, with its name, style, code and inn id, all as strings.
 */
package com.alririo.servicemodel;

public class InnChannel
{
    public String channelname;
    public String style;
    public String channelcode;
    public String innid;
}
