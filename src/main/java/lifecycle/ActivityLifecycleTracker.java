/*
 * As Application lifecycle callbacks, it replaces activityRef on every resume and clears it only
 * when the activity it holds is destroyed; the other callbacks do nothing.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to the activity that was resumed last, so app code can reach the screen
 * in front without holding it alive. Kind 0 is the app-wide tracker.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts as a reference to null, so get() returns null until an activity resumes.
     */
    public WeakReference<Activity> activityRef = new WeakReference<>(null);
    public final int kind;

    public ActivityLifecycleTracker(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity check: if A resumes, then B resumes, then A is destroyed, the reference to B
        // stays in place.
        if (activityRef.get() == activity) {
            activityRef = new WeakReference<>(null);
        }
    }
}
