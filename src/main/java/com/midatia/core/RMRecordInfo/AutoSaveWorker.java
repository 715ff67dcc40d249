/*
 * Owns two named single-thread executors and a reentrant pause lock for the project's autosave
 * path.
 */
package com.midatia.core.RMRecordInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The project's autosave threads (shut down when it closes) and the pause that RMPrj holds around
 * its autosave calls. The saves themselves run where RMPrj calls them, so no save waits here and
 * pendingSave stays false.
 */
public class AutoSaveWorker {
    public final ExecutorService saveExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "RMAutoSave"));
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "RMAutoSaveIO"));
    public final AtomicBoolean pendingSave = new AtomicBoolean(false);
    private final ReentrantLock pauseLock = new ReentrantLock();

    /**
     * Blocks until the lock is free; being reentrant, nested pauses on one thread each need a
     * matching resume.
     */
    public void pause() {
        pauseLock.lock();
    }

    /**
     * A resume from a thread not holding the lock is ignored rather than throwing
     * IllegalMonitorStateException.
     */
    public void resume() {
        if (pauseLock.isHeldByCurrentThread()) pauseLock.unlock();
    }
}
