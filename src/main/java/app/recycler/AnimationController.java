/*
 * Holds one 0-to-1 ValueAnimator, created with the object and reused, and the state number that
 * goes with it.
 */
package app.recycler;

import android.animation.ValueAnimator;

/** A fade animator and its state: 0 idle, 1 running in, 2 shown, 3 fading out. */
public class AnimationController {
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Starts at 0, idle.
     */
    public int state;
}
