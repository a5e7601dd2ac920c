/*
 * A menu row that also carries an InnInfo value set by callers; it adds no views or behavior
 * beyond MenuItem and keeps the info in a public field.
 */
package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.alririo.servicemodel.InnInfo;

public class MenuInnItem extends MenuItem {
    public InnInfo innInfo;

    public MenuInnItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MenuInnItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuInnItem(Context context) {
        super(context);
    }

    public void setInnInfo(InnInfo innInfo) {
        this.innInfo = innInfo;
    }
}
