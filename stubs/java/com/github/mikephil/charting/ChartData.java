// Stand-in for the chart library's ChartData: the x labels and the data sets of one chart.
package com.github.mikephil.charting;

import java.util.ArrayList;

public class ChartData {

	public final ArrayList<String> xVals;
	public final ArrayList<DataSet> dataSets;

	public ChartData(ArrayList<String> xVals, ArrayList<DataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}
}
