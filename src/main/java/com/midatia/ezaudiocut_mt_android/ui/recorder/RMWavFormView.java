/*
 * Draws one red horizontal line through the vertical middle of the view on every draw, and reads
 * no audio data.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recorder's level strip: the zero line across the middle.
 */
public class RMWavFormView extends View {
    /**
     * Both constructors set this paint to red; anti-aliasing smooths the line.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RMWavFormView(Context context) {
        super(context);
        paint.setColor(Color.RED);
    }

    public RMWavFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height is taken as a float, so an odd height such as 101 puts the line at 50.5.
        float mid = getHeight() / 2f;
        canvas.drawLine(0, mid, getWidth(), mid, paint);
    }
}
