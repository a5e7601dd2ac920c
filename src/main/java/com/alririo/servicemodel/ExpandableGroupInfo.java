/*
 * Room-type group with an unfold flag that starts true and two lists, one of integers and one of
 * text, both starting empty.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroupInfo
{
    public String roomtypeid;
    public String roomtypename;
    public boolean unfold = true;
    public List<Integer> emptyRooms = new ArrayList<>();
    public List<String> emptyRoomsText = new ArrayList<>();
}
