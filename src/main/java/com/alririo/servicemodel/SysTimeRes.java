/*
 * BaseRes subclass carrying systime as an unparsed string.
 */
package com.alririo.servicemodel;

public class SysTimeRes extends BaseRes {
	public String systime;
}
