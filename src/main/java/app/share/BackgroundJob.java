/*
 * Runs a job on its own daemon thread and delivers an integer result on the main thread through a
 * Handler bound to the main looper. With a callback attached, the result goes to its onSaveResult
 * unless cancel() set the flag first. Built with the four-argument constructor there is no
 * callback, so the same message goes to onFinished instead. That either ends the recovery with
 * code 6 or starts the project-adding task on a new thread. handleMessage reads the result field,
 * not the message, so result must be set before the message is sent.
 */
package app.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.activity.d_2;

import com.midatia.core.RMRecordInfo.BackgroundTask;
import com.midatia.core.RMRecordInfo.ProcessState;
import com.midatia.core.RMRecordInfo.RecordItem;
import com.midatia.core.RMRecordInfo.SaveExitCallback;

import java.io.File;

import app.clipzip.ClipZipContext;

/**
 * A one-shot background job. The job's importAudio() runs on a worker thread (androidx.activity.d_2
 * kind 14), and its result code reaches onSaveResult() on the main thread, unless cancel() came
 * first. The four-argument form carries a recovered recording (state, item, poster, file) to the
 * step that runs once its file is processed. executor is the one a storage scan runs on
 * (TaskRunnable kind 14).
 */
public class BackgroundJob {
    public final Object owner;
    public final app.callbacks.BackgroundJob task;
    /**
     * Set by cancel() and read on the main thread in handleMessage; the AtomicBoolean makes a
     * cancel from another thread visible there.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * The job's result code. In recording recovery any nonzero value counts as success: 1 leads to
     * onFinished(true), 0 to onFinished(false).
     */
    public int result;
    public final Handler handler;
    public Object executor;

    /** Recording recovery: the state, item, repair result and file being processed. */
    public Object record;
    public Object poster;
    public Object source;

    public BackgroundJob(Object owner, app.callbacks.BackgroundJob task) {
        this.owner = owner;
        this.task = task;
        // Bound to the main looper, so handleMessage, and with it onSaveResult or onFinished, runs
        // on the main thread whichever thread sends the message.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A cancelled job with a callback falls through to the record branch, which only
                // the four-argument form fills, so it delivers nothing.
                if (!cancelled.get() && BackgroundJob.this.task != null) {
                    BackgroundJob.this.task.onSaveResult(result);
                } else if (BackgroundJob.this.record != null) {
                    // recording recovery: the processing step reported its result (1 done)
                    onFinished(result != 0);
                }
            }
        };
    }

    /**
     * state becomes owner and must be a ProcessState, and source must be a File, because
     * onProgress and onFinished cast them. task is null here, so handleMessage goes to onFinished
     * whenever record is non-null.
     */
    public BackgroundJob(Object state, Object record, Object poster, Object source) {
        this(state, (app.callbacks.BackgroundJob) null);
        this.record = record;
        this.poster = poster;
        this.source = source;
    }

    /**
     * Builds the job and starts it at once; the returned job is the handle for cancel().
     */
    public static BackgroundJob execute(Object owner, app.callbacks.BackgroundJob task) {
        BackgroundJob job = new BackgroundJob(owner, task);
        job.start();
        return job;
    }

    public static BackgroundJob runInBackground(Context context, app.callbacks.BackgroundJob task) {
        return execute(context, task);
    }

    public void start() {
        // Daemon, so the VM does not wait for a job still running when it shuts down.
        Thread thread = new Thread(new d_2(14, this), "RMAsyncProcess");
        thread.setDaemon(true);
        thread.start();
    }

    public void cancel() {
        // Only sets the flag. The worker thread is not interrupted, so the job runs on and its
        // result is ignored in handleMessage.
        cancelled.set(true);
    }

    /** Called instead of the result when the job was cancelled. */
    public void onCancelled() {
    }

    /** The entries a storage scan found; subclasses that scan override this. */
    public ArrayList scanEntries() {
        return new ArrayList();
    }

    /** Recording recovery: progress of processing the recovered file (stage 3). */
    public void onProgress(float fraction) {
        ((ProcessState) owner).updateProgress(3, fraction);
    }

    /**
     * Recording recovery: once the recovered file is processed it is added to the project
     * (BackgroundTask mode 0, on a worker thread); a failed processing ends with code 6.
     */
    public void onFinished(boolean success) {
        ProcessState state = (ProcessState) owner;
        // A zero result lands here: the recovery ends with exit code 6 for the record, and no
        // thread is started.
        if (!success) {
            state.finish(new SaveExitCallback(6, (RecordItem) record, 0));
            return;
        }
        ClipZipContext request = new ClipZipContext();
        request.processState = state;
        // The task gets the record, poster and file unchanged, with mode 0. If source is not a
        // File, the cast throws here on the main thread before any thread starts.
        new Thread(new BackgroundTask(request, record, poster, (File) source, 0), "record-recovery").start();
    }
}
