/*
 * Immutable triple of Object references, each set once by the constructor, with no type checks on
 * them.
 */
package layout;

/** Three related objects handed on together: a controller, the layer it handles and its container. */
public final class PairHolder {
    public final Object controller;
    public final Object layer;
    public final Object container;

    public PairHolder(Object controller, Object layer, Object container) {
        this.controller = controller;
        this.layer = layer;
        this.container = container;
    }
}
