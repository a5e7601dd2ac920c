/*
 * BaseRes subclass that adds only a string id.
 */
package com.alririo.servicemodel;

public class OtaConnectRes extends BaseRes {

	public String id;
}
