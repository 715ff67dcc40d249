/*
 * Holds the state of one recording save, shared between the worker thread and the main thread.
 * updateProgress and finish write stage, fraction, running and result under lock, then post the
 * registered RecordRecovery callback's work to the main looper. Once finish clears running,
 * progress posts still queued are ignored by ProgressRunnable.
 */
package com.midatia.core.RMRecordInfo;

import android.os.Handler;
import android.os.Looper;

import com.midatia.core.ProcessWorker;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;

import app.projectopen.RecordingController;

public final class ProcessState {
    /**
     * Guards running, stage, fraction, result and callback; the callback is read under the lock
     * but called only after posting.
     */
    public final Object lock = new Object();
    public final RecordingController engine;
    public final Handler handler;
    public boolean running;
    public int stage;
    public float fraction;
    public SaveExitCallback result;
    public RecordRecovery callback;

    public volatile ProcessWorker worker;
    public volatile boolean cancelled;

    public ProcessState(RecordingController controller) {
        this.engine = controller;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void finish(SaveExitCallback result) {
        this.worker = null;
        RecordRecovery callback;
        synchronized (this.lock) {
            this.running = false;
            this.stage = 0;
            this.fraction = 0.0f;
            this.result = result;
            callback = this.callback;
        }
        if (callback == null) {
            return;
        }
        // The result is stored before posting, so it can be read even when no callback is
        // registered.
        this.handler.post(new androidx.fragment.app.j_2(this, callback, result, 1));
    }

    public final void updateProgress(int stage, float fraction) {
        RecordRecovery callback;
        synchronized (this.lock) {
            this.stage = stage;
            this.fraction = fraction;
            callback = this.callback;
        }
        if (callback == null) {
            return;
        }
        // Each update posts its own snapshot; ProgressRunnable drops it if state has moved on by
        // the time it runs.
        this.handler.post(new ProgressRunnable(this, callback, stage, fraction));
    }
}
