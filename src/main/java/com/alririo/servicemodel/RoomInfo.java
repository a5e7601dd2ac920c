/*
 * Serializable holder of four strings; roomdate and roomprice stay unparsed text.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class RoomInfo implements Serializable {

	public String roomdate;
	public String roomprice;
	public String roomtypename;
	public String roomtypeid;
}
