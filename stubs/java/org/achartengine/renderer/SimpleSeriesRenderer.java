// Stand-in for AChartEngine's SimpleSeriesRenderer: keeps the colour of one series.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

	public int color;

	public void setColor(int color) {
		this.color = color;
	}
}
