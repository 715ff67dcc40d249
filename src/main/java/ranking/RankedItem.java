/*
 * Holds an immutable integer rank fixed at construction; callers do the ordering.
 */
package ranking;

/**
 * An item with a rank; lower comes first.
 */
public class RankedItem {
    public final int rank;

    public RankedItem(int rank) {
        this.rank = rank;
    }
}
