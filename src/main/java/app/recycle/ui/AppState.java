/*
 * Statics shared by recycle-bin operations: a single-thread executor, so operations run strictly
 * one after another, and a main-looper handler for results.
 */
package app.recycle.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.midatia.core.RMRecordInfo.NamedThreadFactory;

/**
 * App-wide state of recycle-bin work: one operation at a time runs on executor, and busy is set
 * while it does. The outcome comes back on the main thread through handler.
 */
public final class AppState {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("RecycleBinTask"));
    public static volatile boolean busy;
    /** The shown recycle bin's dialog helper, told when an operation starts and ends; or null. */
    public static RecycleBinDialogHelper listener;

    private AppState() {
    }

    /** Starts task unless another operation is running; false when refused. */
    public static synchronized boolean submitIfIdle(Callable task) {
        if (busy) {
            return false;
        }
        busy = true;
        if (listener != null) {
            listener.updateOperationDialog(true, false);
        }
        executor.execute(new androidx.activity.d_2(12, task));
        return true;
    }
}
