package com.midatia.core.RMRecordInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs the project's autosave work: saveExecutor writes snapshots, ioExecutor does file work.
 * pause() holds new saves back until resume(); pendingSave is true while a save is queued.
 */
public class AutoSaveWorker {
    public final ExecutorService saveExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "RMAutoSave"));
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "RMAutoSaveIO"));
    public final AtomicBoolean pendingSave = new AtomicBoolean(false);
    private final ReentrantLock pauseLock = new ReentrantLock();

    public void pause() {
        pauseLock.lock();
    }

    public void resume() {
        if (pauseLock.isHeldByCurrentThread()) pauseLock.unlock();
    }

    /** Queues one save; it waits while the worker is paused. */
    public void submit(final Runnable save) {
        pendingSave.set(true);
        saveExecutor.execute(() -> {
            pauseLock.lock();
            try {
                save.run();
            } finally {
                pendingSave.set(false);
                pauseLock.unlock();
            }
        });
    }
}
