/*
 * Application-wide lifecycle listener that tracks one activity by identity. It sets started when
 * that activity starts; when it is destroyed, it drops the reference and sets destroyed. It
 * ignores all other callbacks.
 */
package recreate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Watches the activity being recreated: remembers it and whether it got started or destroyed. */
public final class RecreationCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Compared by reference only; after destruction it is null, so no later activity can match
     * again.
     */
    public Object currentActivity;
    public boolean started, destroyed;

    public RecreationCallbacks(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == currentActivity) started = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clearing the reference lets the destroyed activity be collected while this listener
        // lives on.
        if (activity == currentActivity) {
            currentActivity = null;
            destroyed = true;
        }
    }
}
