/*
 * Pairs a float chart value with the x-axis index it is plotted at.
 */
package com.github.mikephil.charting;

public class Entry {

	private float mVal = 0f;

	private int mXIndex = 0;

	public Entry(float val, int xIndex) {
		this.mVal = val;
		this.mXIndex = xIndex;
	}
	
	public int getXIndex() {
		return mXIndex;
	}

	public float getVal() {
		return mVal;
	}
}
