package com.zhouyou.view.seekbar;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the SignSeekBar widget library (com.zhouyou), which is not served. Only the members
 * that app.seekbar.support touches: a min, c current value, G range, I thumb x, J track length,
 * P track left; L touching, T showing the sign bubble; a() hides the bubble.
 */
public class SignSeekBar extends View {
    public float a;
    public float c;
    public float G;
    public float I;
    public float J;
    public float P;
    public boolean L;
    public boolean T;

    public SignSeekBar(Context context) {
        super(context);
    }

    public void a() {
        T = false;
        invalidate();
    }
}
