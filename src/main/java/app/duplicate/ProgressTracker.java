/*
 * Sets up the shared state for copying projects off the main thread. A single daemon worker runs
 * copies one at a time, and the main-looper handler brings results back to the UI thread. Atomic
 * counters and a copy-on-write listener set let both threads use them without locking.
 */
package app.duplicate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The shared project-duplicate manager: one worker thread copies projects (TaskRunnable 24), the
 * main handler posts the outcome (TaskRunnable 25), and listeners (the clip list) are told the
 * number of duplicates still pending.
 */
public final class ProgressTracker {
    public static ProgressTracker instance;

    public final Object context;
    public final Object handler;
    public final Object executor;
    public final Object listeners = new CopyOnWriteArraySet<>();
    public final Object pendingCount = new AtomicInteger();
    public final Object nextTag = new AtomicLong(1L);

    public ProgressTracker(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        ExecutorService service = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "RMProjectDuplicate");
            // A daemon thread, so a pending copy does not keep the JVM alive on its own.
            t.setDaemon(true);
            return t;
        });
        this.executor = service;
    }
}
