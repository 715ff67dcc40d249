/*
 * FrameLayout with the standard constructors, whose onMeasure simply defers to FrameLayout.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RMScrollView extends FrameLayout {
    public RMScrollView(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RMScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RMScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
