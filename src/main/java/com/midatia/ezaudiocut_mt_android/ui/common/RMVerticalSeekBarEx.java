/*
 * A custom slider that chooses its direction from its shape and maps between a float range and a
 * track inset by half the short side. setProgress and the range setters change the value quietly,
 * clamped to the range. Touches set a value from the finger position, may snap it to zeroValue on
 * release, and then report it through notifyValueChanged. Drawing uses the same fraction mapping
 * as touch, so the thumb sits where the finger is. The track is always drawn; the fill, the mark
 * at markValue and the zero tick are drawn over it.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider between minValue and maxValue. It runs upward when the view is taller than wide and
 * rightward otherwise. A mark can be drawn at a fraction of the track (markValue) and at the zero
 * value; with snapToZero a drag that ends near zero lands on zero. Each change by touch is told
 * to the listener with the new value.
 */
public class RMVerticalSeekBarEx extends View {
    public float minValue = 0f;
    public float maxValue = 100f;
    public float value = 0f;
    /**
     * The value the fill starts from when fillFromZero is set, where the zero tick is drawn and
     * where a release snaps to.
     */
    public float zeroValue = 0f;
    /** Fraction (0..1) of the track where a mark is drawn; negative for none. */
    public float markValue = -1f;
    public boolean showZeroMark = true;
    public boolean snapToZero = true;
    /** Fill the track from zeroValue (as a pan slider) instead of from minValue. */
    protected boolean fillFromZero = false;
    /**
     * Two listener kinds, each set by its own setListenor overload; both are told on every change.
     */
    public VerticalProgressListener progressListener;
    public OnSeekBarExChangeListener changeListener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RMVerticalSeekBarEx(Context context) {
        this(context, null);
    }

    public RMVerticalSeekBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(3 * density);
        fillPaint.setColor(Color.rgb(0, 122, 255));
        fillPaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, 0, Color.GRAY);
    }

    public void setMinValue(float min) {
        this.minValue = min;
        // Re-clamps the current value against the new range; listeners are not told.
        setProgress(value);
    }

    public void setMaxValue(float max) {
        this.maxValue = max;
        setProgress(value);
    }

    public void setMarkValue(float fraction) {
        this.markValue = fraction;
        invalidate();
    }

    public void setShowZeroMark(boolean show) {
        this.showZeroMark = show;
        invalidate();
    }

    public void setSnapToZero(boolean snap) {
        this.snapToZero = snap;
    }

    public void setZeroValue(float zero) {
        this.zeroValue = zero;
        invalidate();
    }

    public void setListenor(VerticalProgressListener listener) {
        this.progressListener = listener;
    }

    public void setListenor(OnSeekBarExChangeListener listener) {
        this.changeListener = listener;
    }

    /** Sets the value (clamped to the range) without telling the listener. */
    public void setProgress(float newValue) {
        // Taking lo and hi lets the range run either way, e.g. min 100 and max 0.
        float lo = Math.min(minValue, maxValue);
        float hi = Math.max(minValue, maxValue);
        this.value = Math.max(lo, Math.min(hi, newValue));
        invalidate();
    }

    public float getProgress() {
        return value;
    }

    private boolean isVertical() {
        return getHeight() > getWidth();
    }

    private float fractionOf(float v) {
        float span = maxValue - minValue;
        // A zero-width range maps every value to the track's start instead of dividing by zero.
        // With min 100 and max 0, value 25 gives (25 - 100) / -100 = 0.75.
        return span == 0f ? 0f : (v - minValue) / span;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the short side leaves room for the thumb, whose radius is 0.8 of it, at either end
        // of the track.
        float pad = Math.min(getWidth(), getHeight()) / 2f;
        float f = fractionOf(value);
        float f0 = fillFromZero ? fractionOf(zeroValue) : 0f;
        if (isVertical()) {
            float cx = getWidth() / 2f;
            float top = pad, bottom = getHeight() - pad;
            // Example: 40 x 200 px gives pad 20 and a track from y 20 to 180; a fraction of 0.25
            // puts the thumb at 180 - 0.25 * 160 = 140.
            float y = bottom - f * (bottom - top);
            canvas.drawLine(cx, top, cx, bottom, trackPaint);
            // The fill runs from f0 (0, or the zero value's fraction) to the thumb, so a pan
            // slider fills outward from its centre.
            canvas.drawLine(cx, bottom - f0 * (bottom - top), cx, y, fillPaint);
            drawMarks(canvas, true, top, bottom, cx);
            canvas.drawCircle(cx, y, pad * 0.8f, thumbPaint);
        } else {
            float cy = getHeight() / 2f;
            float left = pad, right = getWidth() - pad;
            float x = left + f * (right - left);
            canvas.drawLine(left, cy, right, cy, trackPaint);
            canvas.drawLine(left + f0 * (right - left), cy, x, cy, fillPaint);
            drawMarks(canvas, false, left, right, cy);
            canvas.drawCircle(x, cy, pad * 0.8f, thumbPaint);
        }
    }

    private void drawMarks(Canvas canvas, boolean vertical, float start, float end, float across) {
        // Ticks reach twice the track's stroke width to each side, so they stick out across the
        // line.
        float half = trackPaint.getStrokeWidth() * 2;
        if (markValue >= 0f) {
            // markValue is already a fraction, unlike zeroValue, which goes through fractionOf
            // below.
            float p = vertical ? end - markValue * (end - start) : start + markValue * (end - start);
            drawTick(canvas, vertical, p, across, half);
        }
        if (showZeroMark) {
            float z = fractionOf(zeroValue);
            float p = vertical ? end - z * (end - start) : start + z * (end - start);
            drawTick(canvas, vertical, p, across, half);
        }
    }

    private void drawTick(Canvas canvas, boolean vertical, float p, float across, float half) {
        if (vertical) {
            canvas.drawLine(across - half, p, across + half, p, trackPaint);
        } else {
            canvas.drawLine(p, across - half, p, across + half, trackPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // The parent may not intercept while the finger is down; the up event gives that back.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            float pad = Math.min(getWidth(), getHeight()) / 2f;
            float f;
            if (isVertical()) {
                float len = getHeight() - 2 * pad;
                // The inverse of the drawing formula: height 200, pad 20 and a touch at y 60 give
                // (200 - 20 - 60) / 160 = 0.75.
                f = len <= 0 ? 0 : (getHeight() - pad - event.getY()) / len;
            } else {
                float len = getWidth() - 2 * pad;
                f = len <= 0 ? 0 : (event.getX() - pad) / len;
            }
            // Touches beyond the track ends pin the value to min or max.
            f = Math.max(0f, Math.min(1f, f));
            float v = minValue + f * (maxValue - minValue);
            if (action == MotionEvent.ACTION_UP && snapToZero
                    && Math.abs(v - zeroValue) <= Math.abs(maxValue - minValue) * 0.02f) {
                v = zeroValue;
            }
            // a snapping slider tells its release even unchanged (it may have landed on zero)
            if (v != value || (action == MotionEvent.ACTION_UP && snapToZero)) {
                setProgress(v);
                notifyValueChanged();
            }
            return true;
        }
        // Cancel is taken without changing the value; other actions are left to the parent.
        return action == MotionEvent.ACTION_CANCEL;
    }

    /** Tells the listeners the value a touch has set. */
    protected void notifyValueChanged() {
        if (progressListener != null) {
            progressListener.onValueChanged(this, value);
        }
        if (changeListener != null) {
            // The change listener is always called through onDelayParamChanged with this slider,
            // so the receiver tells sliders apart by the instance.
            changeListener.onDelayParamChanged(this, value);
        }
    }
}
