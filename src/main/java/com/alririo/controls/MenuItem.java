/*
 * Builds a menu row by inflating a fixed layout into itself and exposing its title text, custom
 * button and whole-row container as public fields. Each constructor inflates and then calls
 * initUI, so the fields are ready once construction ends. Callers switch the row highlight with
 * setSelectedColor and resetSelectedColor, which each set one of two fixed opaque colors on the
 * row container rather than toggling.
 */
package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;

public class MenuItem extends RelativeLayout {
    
    public TextView tvMenuDesp;
    public ImageButton btnMenuCustom;
    private ImageButton btnNewMenuCustom;
    public RelativeLayout rlItemALL;

    public MenuItem(Context context) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.widget_menuitem, this);
        initUI();
    }

    public MenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.widget_menuitem, this);

        initUI();
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.widget_menuitem, this);
        initUI();
    }

    private void initUI() {
        rlItemALL = (RelativeLayout) MenuItem.this.findViewById(R.id.rlItemALL);
        tvMenuDesp = (TextView) MenuItem.this.findViewById(R.id.widget_tvMenuDesp);
        btnMenuCustom = (ImageButton) MenuItem.this.findViewById(R.id.widget_btnMenuCustom);
        btnNewMenuCustom = (ImageButton) MenuItem.this.findViewById(R.id.widget_btnNewMenuCustom);
    }

    /**
     * GONE also frees the space the button took in the layout, unlike INVISIBLE.
     */
    public void hideCustomButton() {
        btnMenuCustom.setVisibility(View.GONE);
    }

    public void setMenuTitle(String s) {
        tvMenuDesp.setText(s);
    }

    public void setSelectedColor() {
        rlItemALL.setBackgroundColor(0xFF636363);
    }

    public void resetSelectedColor() {
        rlItemALL.setBackgroundColor(0xFF464646);
    }

    /**
     * Logs each touch event to standard output and returns the superclass result, so normal click
     * handling is unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        System.out.println("Touch");
        return super.onTouchEvent(event);
    }
}
