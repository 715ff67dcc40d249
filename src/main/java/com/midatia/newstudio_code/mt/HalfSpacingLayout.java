/*
 * Lays every child out from the horizontal midpoint to a fixed, very large right edge, over the
 * full height. It reports a measured width 100000 times the width it is offered. Children are
 * measured with the parent's own specs.
 */
package com.midatia.newstudio_code.mt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HalfSpacingLayout extends ViewGroup {
    public HalfSpacingLayout(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }


    public HalfSpacingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfSpacingLayout(Context context) {
        super(context);
    }

    @Override public final void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;

        int top = 0;
        // Example: a width of 1080 places each child's left edge at 540, with its top at 0.
        int left = width / 2;
        // The right edge is a constant, so children extend far past the parent whatever its width.
        int right = 214748000;
        int bottom = height;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            int w = child.getWidth();
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);


        // With a given width of 1080 the reported width is 108,000,000.
        int width = MeasureSpec.getSize(widthMeasureSpec) * 100000; //这里也是个大整数
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }



}
