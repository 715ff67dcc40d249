/*
 * An interface with two methods: one receives touch events and the other takes frame-timed
 * runnables.
 */
package app.widget;

import android.view.MotionEvent;

/** A view that can be sent touch events and animation-frame callbacks. */
public interface TouchTarget {
    boolean onTouchEvent(MotionEvent event);

    void postOnAnimation(Runnable action);
}
