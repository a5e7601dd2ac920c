/*
 * BaseRes subclass with a RoomInfo list that is not created here, so it starts null.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class RoomInfoListRes extends BaseRes {

	public ArrayList<RoomInfo>roomInfoList;
}
