/*
 * Groups what is needed to pass queued events for a RecordPipeline from any thread to the main
 * thread; no behaviour is defined here.
 */
package app.bravinix;

import android.os.Handler;
import android.os.Looper;

import app.task2.TaskRunner;
import java.util.concurrent.ConcurrentLinkedQueue;
import recorder.service.RecordPipeline;

public final class EventDispatcher
{
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Lets other threads add events without locking.
     */
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    public boolean pending = false;
    public final TaskRunner flushTask = new TaskRunner(6, this);
    public final RecordPipeline callback;
    public final int frameDelay = 33;

    public EventDispatcher(RecordPipeline callback)
    {
        this.callback = callback;
    }
}
