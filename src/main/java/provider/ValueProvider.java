/*
 * One-method source of an untyped value; callers cast the result themselves.
 */
package provider;

/**
 * Supplies a value when asked; implementations may build it lazily on the first call.
 */
public interface ValueProvider {
    Object get();
}
