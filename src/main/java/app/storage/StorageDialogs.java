/*
 * Coordinates the storage check that runs before entering the editor. checkStorageThen marks the
 * activity as pending, so further taps while a check runs start no second one. It then asks
 * StorageSpaceManager for a forced refresh, which is delivered to an EntryGuard. Both maps use
 * weak keys, so they do not keep a gone activity referenced.
 */
package app.storage;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.util.WeakHashMap;

public abstract class StorageDialogs {
    /**
     * Guarded by synchronizing on the map itself; EntryGuard removes the entry when its result
     * arrives.
     */
    public static final WeakHashMap<FragmentActivity, Boolean>
            pendingChecks = new WeakHashMap<FragmentActivity, Boolean>();
    public static final WeakHashMap<FragmentActivity, AlertDialog>
            shownDialogs = new WeakHashMap<FragmentActivity, AlertDialog>();
    public static void checkStorageThen(
            FragmentActivity activity, Runnable onAllowed) {
        if (!isActivityActive(activity)) {
            return;
        }
        synchronized (pendingChecks) {
            Boolean pending = pendingChecks.get(activity);
            if (Boolean.TRUE.equals(pending)) {
                return;
            }
            pendingChecks.put(activity, Boolean.TRUE);
        }
        StorageSpaceManager.getInstance(activity).refresh(true,
                new EntryGuard(activity, onAllowed));
    }
    /**
     * Active means not finishing, not destroyed and at least STARTED, so a stopped activity that
     * still exists counts as inactive.
     */
    public static boolean isActivityActive(FragmentActivity activity) {
        return !activity.isFinishing()
                && !activity.isDestroyed()
                && activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0;
    }

}
