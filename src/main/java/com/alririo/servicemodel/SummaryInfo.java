/*
 * BaseRes subclass adding two strings, topWord and bottomWord.
 */
package com.alririo.servicemodel;

public class SummaryInfo extends BaseRes {

	public String topWord;
	public String bottomWord;
}
