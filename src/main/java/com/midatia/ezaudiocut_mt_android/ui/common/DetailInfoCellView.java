/*
 * Builds a row in code: every constructor runs initView, which adds the title view and then the
 * value view, in that order.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tappable settings row: a title on the left and its current value on the right.
 */
public class DetailInfoCellView extends LinearLayout {
    public TextView titleView;
    public TextView valueView;

    public DetailInfoCellView(Context context) {
        super(context);
        initView(context);
    }

    public DetailInfoCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailInfoCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Marked final so that a subclass cannot override a method that runs from the superclass
     * constructor before the subclass's own fields exist.
     */
    public final void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clickable so that the row itself receives the tap.
        setClickable(true);
        titleView = new TextView(context);
        // Width 0 with weight 1 lets the title fill whatever width the value, sized to its text,
        // leaves over.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueView = new TextView(context);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
