/*
 * Always throws an IllegalStateException that names the property; it never returns normally.
 */
package runtime;

/** Fails for a property read before it was set. */
public final class NullChecks {
    private NullChecks() {
    }

    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}
