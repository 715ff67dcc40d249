/*
 * Funnels recording autosaves through one worker thread and reports their results back on the main
 * looper. The saving flag lets only one save chain run at a time: saveRecordVersion claims it, and
 * either finish or a refused submit releases it. submit and close take the same lock, so no task
 * can be queued after close has marked the coordinator closed and shut the executor down. close
 * also raises cancelled alongside closed.
 */
package com.midatia.core.RMRecordInfo;

import android.os.Handler;
import android.os.Looper;

import com.midatia.core.RMPrj;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a project's recording autosaves on one background thread: the save before a take starts
 * (preparing) and the version saved after a take was inserted (saving). Each save step is a
 * RecordCheckTask; finish reports its outcome to the listener on the main thread.
 */
public final class AutoSaveCoordinator {
    /**
     * Held around the closed check and executor.submit so close cannot run between them.
     */
    public final Object lock = new Object();
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final AtomicBoolean preparing = new AtomicBoolean(false);
    public final AtomicBoolean saving = new AtomicBoolean(false);
    /**
     * One worker thread, so queued save tasks run strictly in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Future prepareFuture;

    /** false when closed or the executor refuses the task. */
    public boolean submit(Runnable task) {
        synchronized (lock) {
            if (closed.get()) {
                return false;
            }
            try {
                executor.submit(task);
                return true;
            } catch (RejectedExecutionException e) {
                return false;
            }
        }
    }

    /**
     * Saves the version that holds the take just inserted. On the main thread the paused autosave
     * is synced there first, and if more changes are pending they are written on the save thread;
     * from another thread the version is written on the save thread. false when the save could not
     * start.
     */
    public boolean saveRecordVersion(RMPrj prj, RMRecordCacheInfo info, AutoSaveListener listener) {
        // compareAndSet makes a call made while a chain is still running return false instead of
        // starting a second save; saving stays true until finish or the refused-submit branch
        // below clears it.
        if (closed.get() || !saving.compareAndSet(false, true)) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the check task is run inline rather than queued.
            new RecordCheckTask(this, prj, info, listener, 0).run();
            return true;
        }
        // When the executor refuses the task no chain exists to call finish, so the flag is
        // released here; otherwise every later save would be refused.
        if (!submit(new RecordCheckTask(this, prj, info, listener, 1))) {
            saving.set(false);
            return false;
        }
        return true;
    }

    /**
     * Ends a save chain. A written version no longer needs the recovery cache of its take, so that
     * is deleted; the listener hears the outcome on the main thread.
     */
    public void finish(RMPrj prj, RMRecordCacheInfo info, AutoSaveListener listener, boolean saved) {
        // The cache is dropped only on success, so a failed save leaves the take recoverable.
        if (saved && info != null) {
            prj.discardRecordingCache(info);
        }
        // Cleared before the listener is posted, so by the time onFinished runs a new save can
        // already be claimed.
        saving.set(false);
        if (listener != null) {
            mainHandler.post(new RecordStartTask(listener, saved, 0));
        }
    }

    /** Refuses further saves; a running one still finishes. */
    public void close() {
        // Taken under the same lock as submit, so once close returns nothing new can be queued;
        // shutdown still lets queued and running tasks complete.
        synchronized (lock) {
            closed.set(true);
            cancelled.set(true);
            executor.shutdown();
        }
    }
}
