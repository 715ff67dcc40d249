/*
 * Builds one fixed-size pool whose tasks are wrapped as DownloadFutures, so every submit(Runnable)
 * returns one.
 */
package app.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The downloader's executors. executor runs the transfers and hands out DownloadFutures. */
public final class ExecutorSupplier {
    public final ThreadPoolExecutor executor;

    public ExecutorSupplier() {
        // Twice the processor count plus one, and at least 2; a 4-core device gets 9 threads.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors() * 2 + 1);
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past threads and extra jobs wait in the queue.
        this.executor = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), r -> {
                    Thread thread = new Thread(r, "downloader");
                    thread.setDaemon(true);
                    return thread;
                }) {
            @Override
            protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                @SuppressWarnings("unchecked")
                RunnableFuture<T> future = (RunnableFuture<T>) new DownloadFuture(runnable);
                return future;
            }
        };
    }
}
