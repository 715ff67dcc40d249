/*
 * Declares one no-argument get() that callers use to obtain objects.
 */
package inject;

/**
 * Builds a new instance on every call.
 */
public interface InstanceFactory {
    Object get();
}
