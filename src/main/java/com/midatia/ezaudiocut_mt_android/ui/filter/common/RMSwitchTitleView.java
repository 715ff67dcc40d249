/*
 * Builds a settings row in code rather than inflating one: every constructor calls initView, which
 * adds a title and a switch to a horizontal row centred vertically.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A settings row: a title on the left and an on/off switch on the right.
 */
public class RMSwitchTitleView extends LinearLayout {
    public TextView titleView;
    public SwitchCompat switchView;

    public RMSwitchTitleView(Context context) {
        super(context);
        // Each constructor ends in initView, so titleView and switchView exist however the view
        // was created.
        initView(context);
    }

    public RMSwitchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMSwitchTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        // Width 0 with weight 1 makes the title take all the space the switch leaves, which keeps
        // the switch at the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        switchView = new SwitchCompat(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
