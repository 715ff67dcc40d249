/*
 * Header bar that inflates its layout into itself and exposes the back and export buttons as
 * public fields. Each of the four constructors calls initViews after super, so both fields are set
 * once construction finishes. Because attachToRoot is true, the inflated views become children of
 * this RelativeLayout, and findViewById finds the buttons among them.
 */
package com.midatia.newstudio_code.st;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.midatia.newstudio_android_cn.R;

public class NewSTHeaderView extends RelativeLayout {
    public ImageButton backButton;
    public ImageButton exportButton;

    public NewSTHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.new_st_header_view, this, true);

        backButton = (ImageButton) findViewById(R.id.backBtnID);
        exportButton = (ImageButton) findViewById(R.id.exportID);
    }

    public NewSTHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewSTHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public NewSTHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }
}
