// Stand-in for the chart library's DataSet: one series of entries and its type.
package com.github.mikephil.charting;

import java.util.ArrayList;

public class DataSet {

	public final ArrayList<Entry> yVals;
	public final int type;

	public DataSet(ArrayList<Entry> yVals, int type) {
		this.yVals = yVals;
		this.type = type;
	}
}
