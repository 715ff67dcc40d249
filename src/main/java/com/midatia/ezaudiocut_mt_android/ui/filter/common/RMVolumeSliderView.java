package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import mixer.PanChangeListener;

/**
 * The volume slider of a mixer strip: a horizontal track filled from the left up to the progress
 * (0..1). Each move by touch is told to the listener with the new progress.
 */
public class RMVolumeSliderView extends View {
    public float progress = 0f;
    public PanChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RMVolumeSliderView(Context context) {
        this(context, null);
    }

    public RMVolumeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(3 * density);
        fillPaint.setColor(Color.rgb(0, 122, 255));
        fillPaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, 0, Color.GRAY);
    }

    public void setListener(PanChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the progress (clamped to 0..1) without telling the listener. */
    public void setProgress(float value) {
        progress = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = getHeight() / 2f;
        float cy = getHeight() / 2f;
        float left = pad, right = getWidth() - pad;
        float x = left + progress * (right - left);
        canvas.drawLine(left, cy, right, cy, trackPaint);
        canvas.drawLine(left, cy, x, cy, fillPaint);
        canvas.drawCircle(x, cy, pad * 0.8f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            float pad = getHeight() / 2f;
            float len = getWidth() - 2 * pad;
            float p = len <= 0 ? 0 : (event.getX() - pad) / len;
            p = Math.max(0f, Math.min(1f, p));
            if (p != progress) {
                setProgress(p);
                if (listener != null) {
                    listener.onVolumeChanged(this, progress);
                }
            }
            return true;
        }
        return action == MotionEvent.ACTION_CANCEL;
    }
}
