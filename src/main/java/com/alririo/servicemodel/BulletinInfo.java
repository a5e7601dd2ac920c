/*
 * Serializable group with an id, a name and a count string, plus its room entries in a list that
 * starts empty.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class BulletinInfo implements Serializable
{
    public String nameid;
    public String name;
    public String count;
    public ArrayList<BulletinRoomInfo> bulletinRoomInfoList = new ArrayList<>();
}
