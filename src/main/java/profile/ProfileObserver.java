package profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.WeakHashMap;

/**
 * Watches for a replaced noise profile ("com.midatia.ezaudiocut.PROFILE_NR_REPLACED") on behalf of
 * an editor screen and runs the given action when one arrives. One observer per activity at most;
 * it is removed when the activity goes away.
 */
public final class ProfileObserver extends BroadcastReceiver {
    public static final String ACTION = "com.midatia.ezaudiocut.PROFILE_NR_REPLACED";
    private static final WeakHashMap<Activity, ProfileObserver> observers = new WeakHashMap<>();

    public final Runnable onReplaced;
    public boolean registered;

    public ProfileObserver(Runnable onReplaced) {
        this.onReplaced = onReplaced;
    }

    /** Registers an observer for {@code activity}, replacing an earlier one. */
    public static ProfileObserver register(Activity activity, Runnable onReplaced) {
        onActivityDestroyed(activity);
        ProfileObserver observer = new ProfileObserver(onReplaced);
        IntentFilter filter = new IntentFilter(ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(observer, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(observer, filter);
        }
        observer.registered = true;
        synchronized (observers) {
            observers.put(activity, observer);
        }
        return observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction()) && onReplaced != null) {
            onReplaced.run();
        }
    }

    /** Stops observing for {@code activity}. */
    public final void tearDown(Activity activity) {
        synchronized (observers) {
            if (observers.get(activity) == this) {
                observers.remove(activity);
            }
        }
        if (registered) {
            registered = false;
            try {
                activity.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /** Removes whatever observer is still kept for {@code activity}. */
    public static void onActivityDestroyed(Activity activity) {
        ProfileObserver observer;
        synchronized (observers) {
            observer = observers.get(activity);
        }
        if (observer != null) {
            observer.tearDown(activity);
        }
    }
}
