/*
 * Runs when a recycle-bin operation ends: it clears the app-wide busy flag, logs a failure, then
 * tells the registered listener the outcome.
 */
package recycle;

import android.util.Log;

import app.recycle.ui.AppState;

/**
 * Runs on the main thread when a recycle-bin operation ends: the app leaves the busy state, so
 * the next operation may start, and the shown recycle bin reloads its list.
 */
public final class ResultNotifier implements Runnable {
    public final boolean succeeded;

    public ResultNotifier(boolean succeeded) {
        this.succeeded = succeeded;
    }

    @Override
    public void run() {
        // Cleared first, so the listener and any later operation already see the app as idle.
        AppState.busy = false;
        if (!succeeded) {
            Log.w("RecycleBinTask", "Recycle-bin operation did not complete");
        }
        // The listener may be null; then only the busy flag changes.
        if (AppState.listener != null) {
            AppState.listener.updateOperationDialog(false, succeeded);
        }
    }
}
