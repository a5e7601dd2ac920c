/*
 * Price list for one room type, named by roomtypeid and roomtypename, starting empty.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class BookableRoomPriceInfo
{
    public String roomtypeid;
    public String roomtypename;
    public ArrayList<PriceInfo> priceList = new ArrayList<>();
}
