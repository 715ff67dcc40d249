/*
 * Executor that either posts work to a main-looper handler or hands it to a cached thread pool;
 * the constructor flag chooses which, once.
 */
package scheduling;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Where scoped work runs: the main thread, or a shared background pool. */
public class ScheduledDispatcher implements Executor {
    public final boolean main;
    final Handler handler;
    final ExecutorService pool;

    public ScheduledDispatcher(boolean main) {
        this.main = main;
        // Exactly one of handler and pool is non-null, and each background instance creates its
        // own pool.
        this.handler = main ? new Handler(Looper.getMainLooper()) : null;
        this.pool = main ? null : Executors.newCachedThreadPool();
    }

    @Override
    public void execute(Runnable command) {
        if (main) {
            handler.post(command);
        } else {
            pool.execute(command);
        }
    }
}
