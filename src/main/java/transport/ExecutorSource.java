/*
 * Creates the single-thread executor on the first get and returns that same executor afterwards.
 * Because get is synchronized, two first callers cannot create two executors.
 */
package transport;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import provider.ValueProvider;

/** The single-thread executor transport work runs on. */
public final class ExecutorSource implements ValueProvider {
    public static final ExecutorSource INSTANCE = new ExecutorSource();
    private Executor executor;

    private ExecutorSource() {
    }

    @Override
    public synchronized Object get() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
