/*
 * Lists animators between their start and end. The contains check stops a restarted animator from
 * being listed twice.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

/** Tracks the animators of a group that are still running. */
public class AnimatorGroupListener extends AnimatorListenerAdapter {
    public final ArrayList<Animator> running = new ArrayList<>();

    @Override
    public void onAnimationStart(Animator animation) {
        if (!running.contains(animation)) {
            running.add(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A cancelled animator also receives onAnimationEnd, so it leaves the list here too.
        running.remove(animation);
    }
}
