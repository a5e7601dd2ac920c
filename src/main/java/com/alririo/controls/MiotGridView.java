package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that only stores the Context it was built with.
 */
public class MiotGridView extends GridView
{
    private Context context;

    public MiotGridView(Context context)
    {
        super(context);

        this.context = context;
    }

    public MiotGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

    }

    public MiotGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.context = context;
    }

}
