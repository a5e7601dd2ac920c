/*
 * Response listing available rooms; the list starts empty rather than null.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class AvailableRoomRes extends BaseRes
{
    public ArrayList<AvailableRoomInfo> availabelRoomList = new ArrayList<>();
}
