/*
 * Holds the progress bar passed at construction. loadFromAttributes is an empty public hook that
 * subclasses can override.
 */
package app.widget;

import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Base of the seek bar helper: holds the bar whose attributes it applies. The progress and
 * indeterminate drawables stay as the framework loaded them.
 */
public class CountdownTimer {
    public final ProgressBar progressBar;

    public CountdownTimer(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
    }
}
