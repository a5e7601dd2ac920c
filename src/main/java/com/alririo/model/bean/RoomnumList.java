package com.alririo.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The room counts of one month; roomnums starts empty so the parser can add to it.
 */
public class RoomnumList implements Serializable {
	public String year;
	public String month;
	/**
	 * Each instance gets its own list, so one month's entries never appear in another.
	 */
	public ArrayList<Roomnum> roomnums = new ArrayList<Roomnum>();
}
