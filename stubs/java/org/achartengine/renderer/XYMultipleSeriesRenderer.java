// Stand-in for AChartEngine's XYMultipleSeriesRenderer: keeps the axis titles; axis ranges and styling are dropped.
package org.achartengine.renderer;

/**
 * Keeps only the axis titles; the other setters do nothing, unlike AChartEngine, which stores
 * them.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

	public String xTitle;
	public String yTitle;

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setAxisTitleTextSize(float size) {}

	public void setXAxisMin(double min) {}

	public void setXAxisMax(double max) {}

	public void setYAxisMin(double min) {}

	public void setYAxisMax(double max) {}

	public void setMarginsColor(int color) {}

	public void setXLabelsColor(int color) {}

	public void setYLabelsColor(int scale, int color) {}

	public void setBarWidth(float width) {}

	public void setPointSize(float size) {}

	public void setGridColor(int color) {}

	public void setXLabels(int count) {}
}
