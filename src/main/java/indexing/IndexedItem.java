/*
 * Holds an item's list position, fixed at construction and never changed afterwards.
 */
package indexing;

/**
 * An item that keeps its position in a list, for sorting back into that order.
 */
public class IndexedItem {
    public final int index;

    public IndexedItem(int index) {
        this.index = index;
    }
}
