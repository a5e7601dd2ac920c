/*
 * Sliding pane layout whose onTouchEvent prints a line and returns false, so the layout itself
 * never consumes touch events.
 */
package com.alririo.app;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MiotSlidingPaneLayout extends SlidingPaneLayout {

	public MiotSlidingPaneLayout(Context context) {
		super(context);
	}

	public MiotSlidingPaneLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MiotSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	   @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        System.out.println("SlidingTouch");
	        // Returning false leaves each touch unconsumed by this view.
	        return false;
	    }
}
