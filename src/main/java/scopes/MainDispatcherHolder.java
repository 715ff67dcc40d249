/*
 * Single shared ScheduledDispatcher that posts every task to the main thread.
 */
package scopes;

import scheduling.ScheduledDispatcher;

/** The main-thread dispatcher. */
public final class MainDispatcherHolder {
    public static final ScheduledDispatcher dispatcher = new ScheduledDispatcher(true);

    private MainDispatcherHolder() {
    }
}
