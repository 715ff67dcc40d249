/*
 * A vertical, centred pair of a 24 dip icon over an 11 sp white title, laid out in code so callers
 * only fill imageView and titleView. Disabling it also fades it, so a disabled state is visible
 * without another drawable.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A button made of an icon over a short title. */
public class RMTitleImageBtn extends LinearLayout {
    public ImageView imageView;
    public TextView titleView;

    public RMTitleImageBtn(Context context) {
        super(context);
        init(context);
    }

    public RMTitleImageBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable from the start, so it takes touches and shows pressed state before any click
        // listener is set.
        setClickable(true);
        float density = context.getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        // 24 dip converted to pixels, e.g. 48 px at density 2; the int cast drops any fraction.
        addView(imageView, new LayoutParams((int) (24 * density), (int) (24 * density)));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(11);
        titleView.setTextColor(0xFFFFFFFF); // the editors' tool bars are dark
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Dimmed to 40 % while disabled and back to full opacity when enabled again.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
