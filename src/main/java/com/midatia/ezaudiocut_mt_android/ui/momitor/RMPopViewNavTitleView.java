/*
 * Title bar for the nav popup. Each constructor inflates titleview_popview_nav into this view and
 * keeps its back button and title text in public fields, which RMMonitorNavView wires up and
 * writes to.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

public class RMPopViewNavTitleView extends RelativeLayout {

    public ImageButton backButton;
    public TextView titleText;

    public RMPopViewNavTitleView(Context context) {
        super(context);
        initView(context);
    }

    public RMPopViewNavTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMPopViewNavTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RMPopViewNavTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.titleview_popview_nav, this, true);

        // Both lookups depend on these ids existing in the layout; callers dereference the fields
        // directly.
        backButton = findViewById(R.id.backBtnID);
        titleText = findViewById(R.id.titleID);
    }
}
