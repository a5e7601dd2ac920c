package com.github.mikephil.charting;

/**
 * Listener for callbacks when selecting values inside the chart by touch.
 */
public interface OnChartValueSelectedListener {
	
	/**
	 * Callbacks when values have been selected. Provides the entries and
	 * their highlight objects containing dataset index and xIndex (position)
	 * in chart.
	 */
	public void onValuesSelected(Entry[] entries, Highlight[] h);
	
	/**
	 * Called when nothing has been selected or an "un-select" has been made.
	 */
	public void onNothingSelected();
}
