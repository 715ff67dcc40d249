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
 * The pan slider of a mixer strip: -1 (left) to 1 (right), filled from the centre to the value,
 * with a mark at the centre. Each move by touch is told to the listener with the new value.
 */
public class RMPannerSliderView extends View {
    public float value = 0f;
    public PanChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RMPannerSliderView(Context context) {
        this(context, null);
    }

    public RMPannerSliderView(Context context, AttributeSet attrs) {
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

    /** Sets the pan (clamped to -1..1) without telling the listener. */
    public void setValue(float newValue) {
        value = Math.max(-1f, Math.min(1f, newValue));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = getHeight() / 2f;
        float cy = getHeight() / 2f;
        float left = pad, right = getWidth() - pad;
        float cx = (left + right) / 2f;
        float x = cx + value * (right - left) / 2f;
        canvas.drawLine(left, cy, right, cy, trackPaint);
        canvas.drawLine(cx, cy - pad * 0.5f, cx, cy + pad * 0.5f, trackPaint);
        canvas.drawLine(cx, cy, x, cy, fillPaint);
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
            float v = len <= 0 ? 0 : (event.getX() - pad) / len * 2f - 1f;
            v = Math.max(-1f, Math.min(1f, v));
            if (v != value) {
                setValue(v);
                if (listener != null) {
                    listener.onPanChanged(this, value);
                }
            }
            return true;
        }
        return action == MotionEvent.ACTION_CANCEL;
    }
}
