// Stand-in for the chart library's LineChart: a Chart view for layouts; line styling is not kept.
package com.github.mikephil.charting;

import android.content.Context;
import android.util.AttributeSet;

public class LineChart extends Chart {

	public LineChart(Context context) {
		this(context, null, 0);
	}

	public LineChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLineWidth(float width) {}

	public void setCircleSize(float size) {}

	public void setYLegendCount(int count) {}
}
