/*
 * A spinner whose entries always come from the menuArray string array resource, shown with a
 * custom item layout.
 */
package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alririo.R;

public class MenuSpinner extends Spinner {

    public MenuSpinner(Context context) {
        super(context);
        // All three constructors repeat this adapter setup, so the spinner gets the same entries
        // whether it is built in code or inflated from XML.
        ArrayAdapter<CharSequence> nightAdapter = ArrayAdapter.createFromResource(
                context, R.array.menuArray, R.layout.spinner_custom);
        setAdapter(nightAdapter);

    }

    public MenuSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ArrayAdapter<CharSequence> nightAdapter = ArrayAdapter.createFromResource(
                context, R.array.menuArray, R.layout.spinner_custom);
        setAdapter(nightAdapter);
    }

    public MenuSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayAdapter<CharSequence> nightAdapter = ArrayAdapter.createFromResource(
                context, R.array.menuArray, R.layout.spinner_custom);
        setAdapter(nightAdapter);
    }
}
