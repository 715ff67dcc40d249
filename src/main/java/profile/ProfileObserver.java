package profile;

import android.app.Activity;

/**
 * An editor screen's watcher of a replaced noise profile ("com.midatia.ezaudiocut.PROFILE_NR_REPLACED").
 * The screen's own receiver takes that broadcast, so no observer is ever registered and there is
 * nothing to tear down.
 */
public final class ProfileObserver {
    /** Stops observing for {@code activity}. */
    public final void tearDown(Activity activity) {
    }

    /** Removes whatever observer is still kept for {@code activity}. */
    public static void onActivityDestroyed(Activity activity) {
    }
}
