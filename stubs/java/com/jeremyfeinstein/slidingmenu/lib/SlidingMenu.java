// Stand-in for the SlidingMenu library's SlidingMenu: a left menu laid over the activity's window, shown and hidden without animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_WINDOW = 0;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private View menu;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		// Touches on the menu stay in the menu; a touch on the uncovered strip closes it.
		behind.setClickable(true);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		// Hidden until shown, so it takes no touches meant for the content.
		setVisibility(GONE);
	}

	public void setMode(int mode) {}

	/**
	 * Touch mode is ignored, so the menu opens only through toggle or showMenu, never by a swipe
	 * as in SlidingMenu.
	 */
	public void setTouchModeAbove(int mode) {}

	public void setBehindWidth(int width) {
		behind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
	}

	public void setShadowDrawable(int resId) {}

	public void setShadowWidth(int width) {}

	public void setFadeDegree(float degree) {}

	/** The colour is painted behind the menu only, so the content strip beside it stays visible. */
	@Override
	public void setBackgroundColor(int color) {
		behind.setBackgroundColor(color);
	}

	/** Lays this view over the whole window, on top of the activity's content. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, behind, false);
		behind.addView(menu);
	}

	public View getMenu() {
		return menu;
	}

	public void showMenu() {
		if (getVisibility() != VISIBLE)
			toggle();
	}

	/**
	 * Opens or closes the menu. As with an animated menu, the listener runs after this call
	 * returns, so a listener set right after toggle() is the one told.
	 */
	public void toggle() {
		final boolean open = getVisibility() != VISIBLE;
		setVisibility(open ? VISIBLE : GONE);
		if (open)
			bringToFront();
		post(new Runnable() {
			@Override
			public void run() {
				if (open && openedListener != null)
					openedListener.onOpened();
				else if (!open && closedListener != null)
					closedListener.onClosed();
			}
		});
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}
}
