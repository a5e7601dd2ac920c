// Stand-in for AChartEngine's GraphicalView: a blank View that keeps the dataset and renderer it was built from.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

	/** An XYMultipleSeriesDataset, or a CategorySeries for a pie. */
	public final Object dataset;
	public final DefaultRenderer renderer;

	GraphicalView(Context context, Object dataset, DefaultRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}
}
