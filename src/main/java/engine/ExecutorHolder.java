/*
 * Owns a single-thread executor whose daemon worker, named downloader-background, runs the
 * downloader's housekeeping tasks.
 */
package engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloader's background executor: one worker thread for database and file housekeeping.
 */
public final class ExecutorHolder {
    /**
     * One thread means tasks run one at a time in submission order; being a daemon, the worker
     * does not keep the JVM from exiting.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "downloader-background");
        thread.setDaemon(true);
        return thread;
    });
}
