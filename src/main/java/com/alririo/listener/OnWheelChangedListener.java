package com.alririo.listener;

import com.alririo.controls.WheelView;

/**
 * Told by a WheelView whenever its current item changes.
 */
public interface OnWheelChangedListener {
	/**
	 * Called after the change, with the old and the new item index.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
