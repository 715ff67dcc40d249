/*
 * A stock seek bar made to stand upright by swapping width and height for measuring and layout and
 * rotating the canvas for drawing. Touch input is read from the vertical position, with the top as
 * max. Each progress change also re-runs the size callback so the base class can lay out its thumb
 * again.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A SeekBar turned upright: the bottom is 0 and the top is max. */
public class VerticalSeekBar extends AppCompatSeekBar {
    public VerticalSeekBar(Context context) {
        super(context);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base bar measures as if lying flat with our height as its length, and the result is
        // swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After rotating -90° and shifting by the height, the base bar's x = 0 is drawn at the
        // bottom and x = height at the top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the swapped size callback with the current size so the base class lays out its
        // thumb again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (height > 0) {
                    // Height 200 without padding and a touch at y 50 give 1 - 50 / 200 = 0.75, so
                    // progress 75 when max is 100.
                    float fraction = 1f - (event.getY() - getPaddingTop()) / height;
                    setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * getMax()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
