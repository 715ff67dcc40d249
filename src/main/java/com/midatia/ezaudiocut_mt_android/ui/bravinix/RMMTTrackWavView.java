/*
 * Plain View whose content offset and size setters ignore their arguments and only request a
 * redraw, and whose measuring is left to View.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

public class RMMTTrackWavView  extends View {
    /**
     * The point is not stored; calling this only schedules a fresh onDraw.
     */
    public void setContentOffset(Point point){
        invalidate();
    }
    public void setContentSize(Size size){
        invalidate();
    }

    public RMMTTrackWavView(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RMMTTrackWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RMMTTrackWavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
