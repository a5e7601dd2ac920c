// Stand-in for AChartEngine's CategorySeries: a titled list of named values (pie slices or bars).
package org.achartengine.model;

import java.util.ArrayList;

public class CategorySeries {

	public final String title;
	public final ArrayList<String> categories = new ArrayList<String>();
	public final ArrayList<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	/** Adds a value named by its position. */
	public void add(double value) {
		add(String.valueOf(values.size()), value);
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	/** The values as points at x = 1, 2, ..., under the same title. */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries(title);
		for (int i = 0; i < values.size(); i++)
			series.add(i + 1, values.get(i));
		return series;
	}
}
