/*
 * A static factory: each create call returns a new ContextBoundScope over the given dispatcher,
 * with no caching.
 */
package coroutines;

import scheduling.ScheduledDispatcher;
import scopes.ContextBoundScope;

/** Makes scopes. */
public final class ScopeBuilder {
    private ScopeBuilder() {
    }

    public static ContextBoundScope create(ScheduledDispatcher dispatcher) {
        return new ContextBoundScope(dispatcher);
    }
}
