/*
 * Wraps a source so its value is computed at most once; of() returns an existing LazyProvider as
 * is instead of wrapping it again.
 */
package inject;

import provider.ValueProvider;

/**
 * Gives a value built once: a wrapped ValueProvider is asked on the first get() only; any other
 * object is the value itself.
 */
public final class LazyProvider implements ValueProvider {
    public final Object source;
    public Object value;
    /**
     * A separate flag, not a null check on value, so a null result is cached too.
     */
    public boolean done;

    LazyProvider(Object source) {
        this.source = source;
    }

    public static ValueProvider of(Object source) {
        if (source instanceof LazyProvider) {
            return (LazyProvider) source;
        }
        return new LazyProvider(source);
    }

    @Override
    public synchronized Object get() {
        if (!done) {
            value = source instanceof ValueProvider ? ((ValueProvider) source).get() : source;
            done = true;
        }
        return value;
    }
}
