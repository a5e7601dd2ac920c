/*
 * Three string fields, id, name and type, with no behavior.
 */
package com.alririo.servicemodel;

public class TurnOverSubClass {

	public String id;
	public String name;
	public String type;
}
