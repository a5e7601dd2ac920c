package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures every row, so it shows in full inside a ScrollView.
 */
public class MiotGridView extends GridView
{
    private Context context;

    /**
     * Off by default, so the grid scrolls on its own until setExpanded(true).
     */
    private boolean expanded = false;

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

    /**
     * Takes effect at the next measure. Call it before layout, or follow it with requestLayout.
     */
    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (expanded)
        {
            // The largest height a MeasureSpec can carry, so no row is left out.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Writing the measured height into the layout params keeps later layouts at the full
            // height of all rows.
            params.height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
