/*
 * Serializable pair of a room type and a name for one bulletin entry.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class BulletinRoomInfo implements Serializable
{
    public String roomtype;
    public String name;
}
