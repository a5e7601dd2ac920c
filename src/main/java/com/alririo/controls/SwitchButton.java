package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.alririo.R;

/**
 * On/off switch: a tap toggles it, and the on and off art of switch_button shows the state.
 * setChecked always reports to the listener, even when the state does not change, because the
 * screens restore their request values by setting the switch after attaching the listener.
 */
public class SwitchButton extends CompoundButton {

	/**
	 * Kept here because CompoundButton gives no getter for its listener.
	 */
	private OnCheckedChangeListener listener;

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setButtonDrawable(R.drawable.switch_button);
		setClickable(true);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context) {
		this(context, null);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
		// Still passed on, so real changes, taps included, reach the listener through
		// CompoundButton.
		super.setOnCheckedChangeListener(listener);
	}

	@Override
	public void setChecked(boolean checked) {
		// Read before super.setChecked, which changes the state.
		boolean unchanged = checked == isChecked();
		super.setChecked(checked);
		// CompoundButton itself only reports a change.
		if (unchanged && listener != null)
			listener.onCheckedChanged(this, checked);
	}
}
