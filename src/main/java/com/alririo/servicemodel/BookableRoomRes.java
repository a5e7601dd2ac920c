/*
 * Response with bookable rooms, per-room-type price lists and one price-setting object, all
 * created up front so none starts null.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class BookableRoomRes extends BaseRes
{
    public ArrayList<BookableRoomInfo> bookableRoomList = new ArrayList<>();
    public ArrayList<BookableRoomPriceInfo> bookableRoomPriceList = new ArrayList<>();
    public SetorderpriceListInfo setorderpriceList = new SetorderpriceListInfo();
}
