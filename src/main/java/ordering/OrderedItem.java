/*
 * Holds one fixed int order, set at construction.
 */
package ordering;

/**
 * An item with a sort order; lower comes first.
 */
public class OrderedItem {
    public final int order;

    public OrderedItem(int order) {
        this.order = order;
    }
}
