/*
 * Marks a selected chart point by its x index and the index of its data set.
 */
package com.github.mikephil.charting;

public class Highlight {

	private int mXIndex;
	private int mDataSetIndex;

	public Highlight(int x, int dataSet) {
		mXIndex = x;
		mDataSetIndex = dataSet;
	}

	public int getDataSetIndex() {
		return mDataSetIndex;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
