// Stand-in for AChartEngine's XYSeries: a titled list of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;

public class XYSeries {

	public final String title;
	public final int scaleNumber;
	public final ArrayList<Double> xValues = new ArrayList<Double>();
	public final ArrayList<Double> yValues = new ArrayList<Double>();

	public XYSeries(String title) {
		this(title, 0);
	}

	public XYSeries(String title, int scaleNumber) {
		this.title = title;
		this.scaleNumber = scaleNumber;
	}

	public void add(double x, double y) {
		xValues.add(x);
		yValues.add(y);
	}
}
