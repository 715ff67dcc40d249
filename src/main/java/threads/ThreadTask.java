/*
 * Lowers the priority of whichever thread runs it, then runs the task. The priority stays lowered
 * on that thread afterwards.
 */
package threads;

import android.os.Process;

/**
 * Runs a task on a background-priority thread: the priority is lowered first, then the task runs.
 */
public final class ThreadTask implements Runnable {
    public final Object owner;
    public final Runnable task;

    public ThreadTask(Object owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    /**
     * This form keeps no owner and does not store kind.
     */
    public ThreadTask(Runnable task, int kind) {
        this.owner = null;
        this.task = task;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        task.run();
    }
}
