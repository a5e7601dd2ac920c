// Stand-in for AChartEngine's DefaultRenderer: keeps the series renderers and chart title; drawing-only settings are dropped.
package org.achartengine.renderer;

import java.util.ArrayList;

/**
 * Keeps the series renderers and chart title; every other setter has an empty body, unlike
 * AChartEngine, which stores those settings.
 */
public class DefaultRenderer {

	public final ArrayList<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	public String chartTitle;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setChartTitleTextSize(float size) {}

	public void setLabelsTextSize(float size) {}

	public void setLabelsColor(int color) {}

	public void setLegendTextSize(float size) {}

	public void setAxesColor(int color) {}

	public void setMargins(int[] margins) {}

	public void setBackgroundColor(int color) {}

	public void setApplyBackgroundColor(boolean apply) {}

	public void setShowLabels(boolean show) {}

	public void setShowGrid(boolean show) {}

	public void setScale(float scale) {}

	public void setDisplayValues(boolean display) {}

	public void setInScroll(boolean inScroll) {}

	public void setZoomEnabled(boolean enabled) {}

	public void setClickEnabled(boolean enabled) {}

	public void setPanEnabled(boolean enabled) {}
}
