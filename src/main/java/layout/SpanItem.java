/*
 * position is a mutable int, so it can be shifted in place.
 */
package layout;

/**
 * An item that remembers its adapter position, moved along when rows are inserted or removed.
 */
public final class SpanItem {
    public int position;

    public SpanItem(int position) {
        this.position = position;
    }
}
