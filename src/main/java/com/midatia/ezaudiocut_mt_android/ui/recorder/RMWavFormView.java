package com.midatia.ezaudiocut_mt_android.ui.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recorder's level strip: the zero line across the middle and one bar per peak level added,
 * newest on the right.
 */
public class RMWavFormView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float[] peaks = new float[256];
    public int count;

    public RMWavFormView(Context context) {
        super(context);
        paint.setColor(Color.RED);
    }

    public RMWavFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    /** peak is 0..1 of full scale. */
    public void addPeak(float peak) {
        peaks[count % peaks.length] = Math.max(0f, Math.min(1f, peak));
        count++;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        canvas.drawLine(0, mid, getWidth(), mid, paint);
        int shown = Math.min(count, peaks.length);
        float step = getWidth() / (float) peaks.length;
        for (int i = 0; i < shown; i++) {
            float peak = peaks[(count - shown + i) % peaks.length];
            float x = getWidth() - (shown - i) * step;
            canvas.drawLine(x, mid - peak * mid, x, mid + peak * mid, paint);
        }
    }
}
