/*
 * Logs each storage state it is handed under one tag, choosing warning or debug level by the
 * state's level.
 */
package lifecycle;

import android.util.Log;

import app.storage.ProjectState;
import app.storage.StorageStateListener;

/**
 * Receives the storage state measured when the app comes to the foreground and logs it; a low or
 * unknown free space (level 3 or 4) is logged as a warning.
 */
public final class StatusRefreshTask implements StorageStateListener {
    @Override
    public void onStorageState(ProjectState status) {
        // Levels 3 and above log as warnings, so a level of 2 goes to debug.
        if (status.level >= 3) {
            Log.w("StorageSpaceManager", "storage level " + status.level + ", available " + status.availableBytes);
        } else {
            Log.d("StorageSpaceManager", "storage level " + status.level + ", available " + status.availableBytes);
        }
    }
}
