/*
 * A menu row variant that adds a left icon beside the title and lets callers set or clear the
 * image of the inherited custom button.
 */
package com.alririo.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class MenuOtherItem extends MenuItem {

	public MenuOtherItem(Context context) {
		super(context);
	}

	public MenuOtherItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuOtherItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLeftIcon(int id, int padding) {
            Resources res =getResources();
            Drawable drawable = res.getDrawable(id);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first; without them the icon would not show. The padding argument
            // is the gap in pixels between the icon and the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvMenuDesp.setCompoundDrawables(drawable, null, null, null);
            tvMenuDesp.setCompoundDrawablePadding(padding);
	}

	public void setCustomButtonBackground(int id) {
        btnMenuCustom.setImageResource(id);
	}

	public void setCustomButtonEmptyBackground() {
        btnMenuCustom.setImageDrawable(null);
	}
}
