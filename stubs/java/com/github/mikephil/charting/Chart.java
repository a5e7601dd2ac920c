// Stand-in for the chart library's Chart base view: keeps the data, colours and description it is given; nothing is drawn.
package com.github.mikephil.charting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class Chart extends View {

	public ChartData data;
	public ColorTemplate colorTemplate;
	public String description;

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(ChartData data) {
		this.data = data;
	}

	public void setColorTemplate(ColorTemplate colorTemplate) {
		this.colorTemplate = colorTemplate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTouchEnabled(boolean enabled) {}

	public void setDrawYValues(boolean draw) {}

	public void setHighlightEnabled(boolean enabled) {}
}
