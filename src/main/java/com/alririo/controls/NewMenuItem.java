/*
 * Builds a menu row from its own layout, like MenuItem but with an ImageView as the left icon and
 * a separate image button. Callers set the title, its color, the icon and the button image through
 * the setters. They highlight the row with setSelectedColor or clear it with resetSelectedColor.
 * Touches also recolor the row while a finger is down, and every method relies on initUI having
 * bound the child views during construction.
 */
package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;

public class NewMenuItem extends RelativeLayout {
    
    public TextView tvMenuDesp;
    /**
     * Despite its name, this is an ImageView; setLeftIcon and hideCustomButton act on it, not on
     * btnNewMenuCustom.
     */
    public ImageView btnMenuCustom;
    private ImageButton btnNewMenuCustom;
    public RelativeLayout rlItemALL;

    public NewMenuItem(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.widget_newmenuitem, this);
        initUI();
    }

    public NewMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.widget_newmenuitem, this);

        initUI();
    }

    public NewMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.widget_newmenuitem, this);
        initUI();
    }

    private void initUI() {
        tvMenuDesp = (TextView) NewMenuItem.this.findViewById(R.id.widget_tvMenuDesp);
        btnMenuCustom = (ImageView) NewMenuItem.this.findViewById(R.id.widget_ivCustomBtn);
        rlItemALL = (RelativeLayout) NewMenuItem.this.findViewById(R.id.rlItemALL);
        btnNewMenuCustom = (ImageButton) NewMenuItem.this.findViewById(R.id.widget_btnNewMenuCustom);
    }

    public void hideCustomButton() {
        btnMenuCustom.setVisibility(View.GONE);
    }

    public void setMenuTitle(String s) {
        tvMenuDesp.setText(s);
    }

    public void setSelectedColor() {
        rlItemALL.setBackgroundColor(0xFF2C324E);
    }

    public void resetSelectedColor() {
        // The transparent system color lets whatever is behind the row show through.
        rlItemALL.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
    }

    public void setLeftIcon(int id){
        btnMenuCustom.setImageResource(id);
    }

    public void setMenuTitleColor(int color){
        tvMenuDesp.setTextColor(color);
    }

    /**
     * A press shows a lighter color. A release leaves a darker fixed color rather than the
     * transparent reset, and a cancel clears to transparent; other actions, such as moves, change
     * nothing. The superclass result is returned, so clicks still fire.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                rlItemALL.setBackgroundColor(0xFF636363);
                break;
            case MotionEvent.ACTION_UP:
                rlItemALL.setBackgroundColor(0xFF464646);
                break;
            case MotionEvent.ACTION_CANCEL:
                rlItemALL.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets the image of btnNewMenuCustom, not of the left icon view that setLeftIcon changes.
     */
    public void setCustomButtonBackground(int id) {
        btnNewMenuCustom.setImageResource(id);
    }

    public void setCustomButtonEmptyBackground() {
        btnNewMenuCustom.setImageDrawable(null);
    }
}
