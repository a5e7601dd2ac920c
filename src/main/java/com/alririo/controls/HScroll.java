/*
 * Horizontal scroll view that reports each change of scroll offset to an optional listener, before
 * running the default scroll handling. With no listener set it behaves like a plain
 * HorizontalScrollView.
 */
package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HScroll extends HorizontalScrollView {

	private HScrollViewListener listener;

	public interface HScrollViewListener {
		void onHScrollViewChanged(HScroll scrollView, int x, int y, int oldx, int oldy);
	}

	public HScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HScroll(Context context) {
		super(context);
	}

	/**
	 * Only one listener is kept; each call replaces it, and null turns reporting off.
	 */
	public void setHScrollViewListener(HScrollViewListener hScrollViewListener) {
		this.listener = hScrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		if (listener != null) {
			System.out.println("h y " + y);
			listener.onHScrollViewChanged(this, x, y, oldx, oldy);
		}

		super.onScrollChanged(x, y, oldx, oldy);
	}

}
