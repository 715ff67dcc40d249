/*
 * Static holders read across threads: the weak reference lets the foreground activity be
 * collected, and volatile makes the pending flag visible.
 */
package app.projectopen;

import java.lang.ref.WeakReference;

/**
 * Which activity callback is in front, and whether a "signed in elsewhere" notice is waiting for
 * one (set when the account server reports it while no activity is in front).
 */
public final class StringRegion {
    private StringRegion() { }

    public static WeakReference<ActivityCallback> activeCallback = new WeakReference<>(null);
    public static volatile boolean reloginPending;
}
