// Stand-in for the chart library's PieChart: a Chart view for layouts; pie styling is not kept.
package com.github.mikephil.charting;

import android.content.Context;
import android.util.AttributeSet;

public class PieChart extends Chart {

	public PieChart(Context context) {
		this(context, null, 0);
	}

	public PieChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawHoleEnabled(boolean enabled) {}

	public void setDrawXValues(boolean draw) {}

	public void setUsePercentValues(boolean percent) {}

	public void setDrawCenterText(boolean draw) {}
}
