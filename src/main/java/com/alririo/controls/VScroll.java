package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The vertical scroller of the room grid, the twin of HScroll; the grid only turns on its smooth
 * scrolling, so it adds no listener of its own.
 */
public class VScroll extends ScrollView {

	/**
	 * Only the three standard constructors, so it inflates from XML like a plain ScrollView.
	 */
	public VScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VScroll(Context context) {
		super(context);
	}

}
