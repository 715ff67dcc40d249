/*
 * Marks itself as a daemon in the constructor, before any start, and every instance is named
 * "RMWorker".
 */
package worker;

/**
 * A daemon thread for short background work, so it never keeps the process alive.
 */
public final class WorkerThread extends Thread {
    public WorkerThread(Runnable task) {
        super(task, "RMWorker");
        setDaemon(true);
    }
}
