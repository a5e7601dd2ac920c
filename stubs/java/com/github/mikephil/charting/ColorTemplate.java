// Stand-in for the chart library's ColorTemplate: one list of ARGB colours per data set.
package com.github.mikephil.charting;

import android.content.Context;

import java.util.ArrayList;

public class ColorTemplate {

	/** Colour resource ids, to be resolved through Resources.getColor. */
	public static final int[] COLORFUL_COLORS = { R.color.colorful_1, R.color.colorful_2, R.color.colorful_3,
			R.color.colorful_4, R.color.colorful_5, R.color.colorful_6, R.color.colorful_7, R.color.colorful_8,
			R.color.colorful_9, R.color.colorful_10, R.color.colorful_11 };

	private final ArrayList<ArrayList<Integer>> colors = new ArrayList<ArrayList<Integer>>();

	/** Adds a data set's colours given as colour resource ids. */
	public void addDataSetColors(int[] resIds, Context context) {
		ArrayList<Integer> argb = new ArrayList<Integer>();
		for (int id : resIds)
			argb.add(context.getResources().getColor(id));
		colors.add(argb);
	}

	public void addDataSetColors(ArrayList<Integer> argb) {
		colors.add(argb);
	}

	public ArrayList<ArrayList<Integer>> getColors() {
		return colors;
	}
}
