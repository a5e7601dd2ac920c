// Stand-in for AChartEngine's XYSeriesRenderer: line styling only, which is not kept since nothing is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	public void setPointStyle(PointStyle style) {}

	public void setLineWidth(float width) {}

	public void setFillPoints(boolean fill) {}

	public void setFillBelowLine(boolean fill) {}

	public void setFillBelowLineColor(int color) {}
}
