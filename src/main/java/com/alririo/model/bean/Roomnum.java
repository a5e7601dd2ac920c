package com.alririo.model.bean;

import java.io.Serializable;

/**
 * The room count of one calendar date.
 */
public class Roomnum implements Serializable {
	/**
	 * Both fields stay strings; nothing here checks the date's format or that num is a number.
	 */
	public String date;
	public String num;
}
