/*
 * Meant to be posted after the view was disabled; run() always re-enables the view.
 */
package app.events;

import android.view.View;

/**
 * Enables a view again after it was disabled to swallow repeated taps.
 */
public final class EnableViewRunnable implements Runnable {
    public final View view;
    public final int mode;

    public EnableViewRunnable(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void run() {
        view.setEnabled(true);
    }
}
