/*
 * Horizontal scroll view that hands its movement to a RoomStatusManagerActivity, whose type every
 * constructor casts the context to. From API 11, touches go through a GestureDetector: drags are
 * forwarded as onSmoothScrollToSlow deltas, and flings become a target X and duration passed to
 * activity.onScrollChanged. Below API 11 the view marks itself as activity.mTouchView on touch. It
 * then relays its own scroll offset only while it is that marked view.
 */
package com.alririo.controls;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.alririo.app.RoomStatusManagerActivity;
import com.alririo.utils.LogUtils;

public class CHScrollView extends HorizontalScrollView implements OnGestureListener{

	RoomStatusManagerActivity activity;
	GestureDetector mGestureDetector;
	/**
	 * Starts true and is reset after every touch event; onScroll forwards only while it is false.
	 */
	boolean first=true;
	/**
	 * dy is the base offset for leftward flings, where velocity is negative; ydy is its mirror for
	 * rightward flings.
	 */
	private int dy=150;
	private int ydy=-150;
	public CHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity=(RoomStatusManagerActivity)context;
		mGestureDetector = new GestureDetector(this);
		
	}

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity=(RoomStatusManagerActivity)context;
		mGestureDetector = new GestureDetector(this);
	}

	public CHScrollView(Context context) {
		super(context);
		activity=(RoomStatusManagerActivity)context;
		 mGestureDetector = new GestureDetector(this);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (Build.VERSION.SDK_INT >= 11) {
			int action = ev.getAction();
			
			LogUtils.log("dispatchTouchEvent  action ", "" + action);

			// The detector runs before first is updated, so an onScroll raised here sees the value
			// set by the previous event. After ACTION_DOWN it is false, so the following moves are
			// forwarded.
			boolean flag1 = mGestureDetector.onTouchEvent(ev);
			// Scrolls are only forwarded while a gesture is in progress
			first = action == MotionEvent.ACTION_UP;

			return flag1;
		} else {
			// Marks this view as the one being touched, so onScrollChanged relays its scrolls to
			// the activity.
			activity.mTouchView = CHScrollView.this;
			return super.onTouchEvent(ev);
		}

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (Build.VERSION.SDK_INT >= 11) {
			super.onScrollChanged(l, t, oldl, oldt);
		} else {
			if (activity.mTouchView == this) {
				// Passes the new left offset with a duration of 0.
				activity.onScrollChanged(l, 0);
			} else {
				LogUtils.log("activity.mTouchView != this l ", l+"    oldl = "+oldl);
				super.onScrollChanged(l, t, oldl, oldt);
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		LogUtils.log("onDown", "onDown");
		// Returning true from onDown lets the detector keep tracking the rest of the gesture,
		// including scrolls and flings.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Faster flings scroll further; slow ones also get a longer duration
		LogUtils.log("onFling  velocityX  ", "" + velocityX);
		LogUtils.log("this.getScrollX()", ""+getScrollX());
		LogUtils.log("this.getWidth()", ""+getWidth());
		// Only the two slowest bands on each side set a duration; faster flings keep 0.
		durationTime=0;
		// Example: velocityX = -800 falls in the second band, giving xPosition = 150 + 50 = 200
		// and durationTime = 400. The activity is then asked to go to getScrollX() + 200.
		if (velocityX < 0) {
			if (velocityX < -100 && velocityX >= -600) {
				xPosition = dy - 10;
				durationTime = 600;
			} else if (velocityX < -600 && velocityX >= -1500) {

				xPosition = dy + 50;
				durationTime = 400;
			} else if (velocityX < -1500 && velocityX >= -1800) {

				xPosition = dy + 200;
			} else if (velocityX < -1800 && velocityX > -2200) {
				xPosition = dy + 350;
			} else if (velocityX <= -2200) {
				xPosition = dy + 450;
			}

		} else {
			if (velocityX > 100 && velocityX <= 600) {
				xPosition = ydy + 10;
				durationTime = 600;
			} else if (velocityX > 600 && velocityX <= 1500) {
				xPosition = ydy - 50;
				durationTime = 400;
			} else if (velocityX > 1500 && velocityX <= 1800) {
				xPosition = ydy - 200;
			} else if (velocityX > 1800 && velocityX < 2200) {
				xPosition = ydy - 350;
			} else if (velocityX >= 2200) {
				xPosition = ydy - 450;
			}
		}
		
		// Flings with a speed of 100 or less are not forwarded, whatever xPosition holds.
		if (velocityX > 100 ||velocityX < -100) {
			
			activity.onScrollChanged(xPosition + getScrollX(), durationTime);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		LogUtils.log("onLongPress", "onLongPress");
	}

	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		LogUtils.log("onScroll  distanceX  ", "" + distanceX);
		
		if (!first) {
	
			activity.onSmoothScrollToSlow((int) distanceX);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		LogUtils.log("onShowPress", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		LogUtils.log("onSingleTapUp", "onSingleTapUp");
		return true;
	}

	
	
	/**
	 * Fields that onFling fills and then passes to the activity.
	 */
	int xPosition=0;
	int durationTime=0;
}
