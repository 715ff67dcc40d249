/*
 * Runs deferred work on a SignSeekBar: action 0 requests a new layout, and any other code clears T
 * and then calls a().
 */
package app.seekbar.support;

import com.zhouyou.view.seekbar.SignSeekBar;

public final class SeekBarRunnable implements Runnable {
    public final int action;
    public final SignSeekBar seekBar;

    public SeekBarRunnable(SignSeekBar seekBar, int action) {
        this.action = action;
        this.seekBar = seekBar;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                this.seekBar.requestLayout();
                return;
            }

            // T is cleared before a() runs, so a() sees it false.
            default: {
                SignSeekBar bar = this.seekBar;
                bar.T = false;
                bar.a();
            }
        }
    }
}
