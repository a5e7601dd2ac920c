/*
 * Response carrying channel prices as PriceInfo entries; the list is initially empty.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class ChannelPriceRes extends BaseRes
{
    public ArrayList<PriceInfo> channelPriceList = new ArrayList<>();
}
