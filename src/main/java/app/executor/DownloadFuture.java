/*
 * Keeps the submitted Runnable in job so it can be reached from the future; the result is always
 * null.
 */
package app.executor;

import java.util.concurrent.FutureTask;

/** The future of a submitted download; cancelling it interrupts the transfer. */
public final class DownloadFuture extends FutureTask<Object> {
    public final Runnable job;

    public DownloadFuture(Runnable job) {
        super(job, null);
        this.job = job;
    }
}
