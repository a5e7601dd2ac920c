package com.alririo.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alririo.adapter.WheelAdapter;
import com.alririo.listener.OnWheelChangedListener;

import java.util.ArrayList;

/**
 * Wheel picker: shows the current item in the middle with two items above and below it, and a
 * vertical drag moves the selection by whole items. The public sizes are in pixels and are read on
 * every draw, so callers may set them per screen density after inflating.
 */
public class WheelView extends View {

	/** Text size of the items */
	public int TEXT_SIZE = 24;
	/** Left and right space around the widest item */
	public int PADDING = 10;
	/** Height added to TEXT_SIZE to give the height of one item */
	public int ADDITIONAL_ITEM_HEIGHT = 15;
	/** How far the text baseline sits above the bottom of the text box */
	public int ITEM_OFFSET = 5;

	/**
	 * Odd, so the selection sits in the middle with two items on each side.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Drag distance not yet turned into whole items; drawn as an offset while the finger is down.
	private float scrollOffset;
	private float lastTouchY;

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context) {
		super(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter list must not leave the selection past its end.
		int count = getItemsCount();
		if (currentItem >= count)
			currentItem = count > 0 ? count - 1 : 0;
		scrollOffset = 0;
		// The width follows the widest item, so a new adapter needs a new measure.
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index, kept inside the adapter's range, and tells the listeners if it changed.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no items nothing is selected and the listeners are not told.
		if (count == 0)
			return;
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners run after currentItem is updated, so getCurrentItem inside a callback
			// gives the new value.
			for (OnWheelChangedListener listener : changingListeners)
				listener.onChanged(this, old, currentItem);
			invalidate();
		}
	}

	private int getItemsCount() {
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	private int getItemHeight() {
		return TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		int width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = adapter.getItem(i);
			if (item != null)
				width = Math.max(width, (int) Math.ceil(paint.measureText(item)));
		}
		// E.g. a widest item of 48 px with PADDING 10 gives 68 px.
		width += 2 * PADDING;
		// With the defaults this is 5 × (24 + 15) = 195 px.
		int height = VISIBLE_ITEMS * getItemHeight();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;

		// Lines above and below the selected row.
		paint.setColor(0xFFCCCCCC);
		paint.setStrokeWidth(2);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		// One more than the visible half on each side, 3, so a row sliding in during a drag is
		// already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getItemsCount())
				continue;
			String item = adapter.getItem(index);
			if (item == null)
				continue;
			float rowCenter = centerY + i * itemHeight + scrollOffset;
			paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			// The baseline sits half a text size below the row center and is raised by
			// ITEM_OFFSET.
			canvas.drawText(item, getWidth() / 2f, rowCenter + TEXT_SIZE / 2f - ITEM_OFFSET, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items the touch returns false and passes to the views below.
		if (getItemsCount() == 0)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scrollOffset = 0;
			// Keep a surrounding scroll view from taking the drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastTouchY;
			// Each move adds only the distance since the previous event.
			lastTouchY = event.getY();
			int itemHeight = getItemHeight();
			// Dragging down brings earlier items to the middle.
			int target = currentItem - Math.round(scrollOffset / itemHeight);
			target = Math.max(0, Math.min(target, getItemsCount() - 1));
			// Keep only the remainder. E.g. with itemHeight 39, an offset of 50 moves one item and
			// leaves 11.
			scrollOffset -= (currentItem - target) * itemHeight;
			setCurrentItem(target);
			// No offset past either end of the list.
			if ((currentItem == 0 && scrollOffset > 0) || (currentItem == getItemsCount() - 1 && scrollOffset < 0))
				scrollOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			break;
		}
		// Returning true, starting with the down event, keeps the rest of the gesture coming to
		// this view.
		return true;
	}
}
