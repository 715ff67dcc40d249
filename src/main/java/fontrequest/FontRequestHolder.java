/*
 * Mutable holder of the callback for a pending font request; the callback may be replaced or
 * cleared.
 */
package fontrequest;

/** A pending font request and the callback that gets its typeface. */
public final class FontRequestHolder {
    public Object callback;

    public FontRequestHolder(Object callback) {
        this.callback = callback;
    }
}
