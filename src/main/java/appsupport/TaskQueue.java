/*
 * Serial executor. execute wraps each command as TaskRunnable kind 8 and queues it, and
 * scheduleNext hands the head of the queue to the underlying executor. Only one task is handed
 * over at a time, and the next starts only when scheduleNext is called again. Each wrapper
 * receives this queue.
 */
package appsupport;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.tasks.TaskRunnable;

/** Runs submitted tasks one after another on an underlying executor (TaskRunnable kind 8). */
public class TaskQueue implements Executor {
    public final Executor executor;
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Runnable active;

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.offer(new TaskRunnable(this, 8, command));
        // A non-null active means a task is still out, so the new one waits in the queue.
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        // An empty queue sets active to null, so the next execute starts its task at once.
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
