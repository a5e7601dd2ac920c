// Stand-in for AChartEngine's PointStyle: the point marks a line series may use.
package org.achartengine.chart;

public enum PointStyle {
	POINT, CIRCLE
}
