/*
 * Immutable holder of one identifier, set once in the constructor.
 */
package ac;

/**
 * A request to a font provider; f is its identifier, used to cache the result.
 */
public final class x_2 {
    public final Object f;

    public x_2(Object identifier) {
        this.f = identifier;
    }
}
