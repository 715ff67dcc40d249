/*
 * Updates a SignSeekBar's fields and redraws it when an animation ends or is cancelled, with the
 * action code fixed at construction choosing the update.
 */
package app.seekbar.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zhouyou.view.seekbar.SignSeekBar;

public final class SeekBarAnimatorListener extends AnimatorListenerAdapter {
    public final int action;
    public final SignSeekBar seekBar;

    public SeekBarAnimatorListener(SignSeekBar seekBar, int action) {
        this.action = action;
        this.seekBar = seekBar;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Action 0 only clears L; any other code also recomputes c and sets T, all before
        // invalidate so the next draw sees them.
        switch (this.action) {
            case 0: {
                SignSeekBar bar = this.seekBar;
                bar.L = false;
                bar.invalidate();
            }
            return;

            default: {
                SignSeekBar bar = this.seekBar;
                bar.c = (bar.I - bar.P) * bar.G / bar.J + bar.a;
                bar.L = false;
                bar.T = true;
                bar.invalidate();
            }
        }
    }

    /**
     * Applies the same updates as cancel, so the bar is left in one state whether the animation
     * completes or is cancelled.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.action) {
            case 0: {
                SignSeekBar bar = this.seekBar;
                bar.L = false;
                bar.invalidate();
            }
            return;

            default: {
                SignSeekBar bar = this.seekBar;
                bar.c = (bar.I - bar.P) * bar.G / bar.J + bar.a;
                bar.L = false;
                bar.T = true;
                bar.invalidate();
            }
        }
    }

}
