/*
 * Holds seven string fields with no methods; ids are kept as text.
 */
package com.alririo.servicemodel;

public class Operator {

	public String uid;
	public String userid;
	public String username;
	public String innid;
	public String innname;
	public String rolecode;
	public String rolename;
}
