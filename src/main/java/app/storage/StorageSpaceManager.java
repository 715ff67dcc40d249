/*
 * Process-wide singleton that measures free space on the volume holding the app's external files
 * directory and turns it into a level inside a ProjectState. queryStatus does the measuring.
 * refresh either replays a recent result to the listener through the main thread, or queues the
 * listener in pendingCallbacks and submits a background task on a one-thread executor. The
 * refreshing flag, guarded by lock, stops overlapping requests from submitting more than one task.
 * The initial lastStatus has checkedAt 0, which never passes the reuse check.
 */
package app.storage;

import androidx.activity.d_2;

import app.task2.TaskRunner;
import app.tasks.TaskRunnable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import com.midatia.core.RMRecordInfo.NamedThreadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StorageSpaceManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile StorageSpaceManager instance;
    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CopyOnWriteArraySet<StorageStateListener>
            listeners = new CopyOnWriteArraySet<>();
    public final Object lock = new Object();
    public final ExecutorService executor;
    /**
     * Listeners waiting for the running refresh; guarded by lock.
     */
    public final ArrayList<StorageStateListener>
            pendingCallbacks = new ArrayList<>();
    public volatile ProjectState lastStatus = new ProjectState(4, -1L, -1L, 0L);
    public boolean notified;
    public boolean refreshing;
    public final TaskRunner refreshTask =
            new TaskRunner(3, this);

    public StorageSpaceManager(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor(
                new NamedThreadFactory(5));
    }

    public static StorageSpaceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StorageSpaceManager.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton never holds on to the
                    // activity passed in.
                    instance = new StorageSpaceManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public ProjectState queryStatus() {
        long timestamp = SystemClock.elapsedRealtime();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable. That case is
        // reported as level 4 with both sizes at -1.
        if (root == null) {
            return new ProjectState(4, -1L, -1L, timestamp);
        }
        try {
            StatFs stats = new StatFs(root.getAbsolutePath());
            long available = stats.getAvailableBytes();
            long total = stats.getTotalBytes();
            // Levels: 4 unknown, 3 below 2 GiB, 2 below 5 GiB, 1 otherwise.
            int level = available < 0L
                    ? 4
                    : available < 2147483648L
                    ? 3
                    : available < 5368709120L
                    ? 2
                    : 1;
            // For example, 3 GiB free (3221225472 bytes) is at least 2147483648 but below
            // 5368709120, so the level is 2.
            return new ProjectState(level, available, total, timestamp);
        } catch (IllegalArgumentException | SecurityException e) {
            // StatFs rejects an unusable path with IllegalArgumentException. Both exceptions give
            // the unknown state instead of reaching the caller.
            Log.e("StorageSpaceManager",
                    "Unable to read storage statistics for " + root, e);
            return new ProjectState(4, -1L, -1L, timestamp);
        }
    }

    public void refresh(boolean force, StorageStateListener listener) {
        ProjectState current = lastStatus;
        // A forced call skips the cached result and always queues a new query.
        if (!force) {
            long checkedAt = current.checkedAt;
            // Reuse a result younger than ten seconds.
            if (checkedAt > 0L
                    && SystemClock.elapsedRealtime() - checkedAt <= 10000L) {
                if (listener != null) {
                    // A listener given a cached result is still called on the main thread, never
                    // inline. For example, a result checked 4 s ago is replayed, while one from 12
                    // s ago leads to a new query.
                    mainHandler.post(new TaskRunnable(listener, 16, current));
                }
                return;
            }
        }
        synchronized (lock) {
            if (listener != null) {
                pendingCallbacks.add(listener);
            }
            // Only the caller that switches refreshing from false to true submits a task; later
            // callers just add their listener to pendingCallbacks.
            if (refreshing) {
                return;
            }
            refreshing = true;
        }
        executor.execute(new d_2(20, this));
    }
}
