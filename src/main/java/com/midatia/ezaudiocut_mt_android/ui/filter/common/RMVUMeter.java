/*
 * levelOf turns a peak into a fill fraction, setProgress clamps and stores that fraction and
 * redraws only when it changes, and onDraw paints the background and then the coloured bar, taking
 * its direction from isVertical.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A level bar. setPcm takes a 16-bit peak (0..32767) and shows it on a 60 dB scale; setProgress
 * takes the fill (0..1) directly. Green up to -12 dB, yellow to -3 dB, red above. It fills
 * rightward when wider than tall and upward otherwise.
 */
public class RMVUMeter extends View {
    public float progress = 0f;
    public final Paint barPaint = new Paint();
    public final Paint backPaint = new Paint();

    public RMVUMeter(Context context) {
        this(context, null);
    }

    public RMVUMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.rgb(40, 40, 40));
    }

    /** The fill for a 16-bit peak: 0 at -60 dB or below, 1 at full scale. */
    public static float levelOf(int pcm) {
        // Values beyond 16 bits are capped at full scale.
        int a = Math.min(32767, Math.abs(pcm));
        if (a <= 0) {
            return 0f;
        }
        // 8192 gives about -12 dB and a fill of 0.8; 33 gives about -60 dB and a fill near 0.001.
        double db = 20.0 * Math.log10(a / 32767.0);
        // Each 6 dB is a tenth of the bar, and anything below -60 dB clamps to 0.
        return (float) Math.max(0.0, Math.min(1.0, 1.0 + db / 60.0));
    }

    public void setPcm(int pcm) {
        setProgress(levelOf(pcm));
    }

    public void setProgress(float fill) {
        float p = Math.max(0f, Math.min(1f, fill));
        // Equal values skip invalidate, so repeating the same level causes no redraw.
        if (p != progress) {
            progress = p;
            invalidate();
        }
    }

    public boolean isVertical() {
        return getHeight() > getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, backPaint);
        // An empty level draws only the background.
        if (progress <= 0f) {
            return;
        }
        // -12 dB and -3 dB on the 60 dB scale.
        barPaint.setColor(progress > 0.95f ? Color.RED : progress > 0.8f ? Color.YELLOW : Color.GREEN);
        if (isVertical()) {
            // Fills from the bottom: with h of 100 and progress 0.25, the bar spans from 75 to
            // 100.
            canvas.drawRect(0, h - progress * h, w, h, barPaint);
        } else {
            canvas.drawRect(0, 0, progress * w, h, barPaint);
        }
    }
}
