/*
 * Holds one ScheduledDispatcher, created when the class loads. The private constructor keeps the
 * class from being instantiated.
 */
package coroutines;

import scheduling.ScheduledDispatcher;

/** The shared background dispatcher. */
public final class DispatcherRegistry {
    public static final ScheduledDispatcher defaultDispatcher = new ScheduledDispatcher(false);

    private DispatcherRegistry() {
    }
}
