/*
 * Plain instances are value holders whose show, close and cancel do nothing. One lazily built,
 * synchronized instance also owns an ExecutorSupplier and an ExecutorHolder.
 */
package app.ads;

import app.executor.ExecutorSupplier;
import engine.ExecutorHolder;

/**
 * A loaded ad (show/close/cancel), and the holder objects handed around with it: kind and host
 * tell what a holder carries. getInstance() is the shared downloader core with its executors.
 */
public final class AdView {
    private static AdView core;

    public final int kind;
    public final Object host;
    /** Download executors, on the shared instance only. */
    public Object executorSupplier;
    public Object holder;

    public AdView(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    public static synchronized AdView getInstance() {
        // Because the method is synchronized, threads racing on the first call still build only
        // one core. Kind 0 and a null host mark it.
        if (core == null) {
            core = new AdView(0, null);
            core.executorSupplier = new ExecutorSupplier();
            core.holder = new ExecutorHolder();
        }
        return core;
    }

    public void show() {
    }

    public void close() {
    }

    public void cancel() {
    }
}
