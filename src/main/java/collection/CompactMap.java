/*
 * A raw HashMap sized up front; a capacity of 0 or less becomes 1, since HashMap rejects negative
 * capacities.
 */
package collection;

import java.util.HashMap;

/**
 * A map that starts with room for the given number of entries.
 */
public final class CompactMap extends HashMap {
    public CompactMap(int capacity) {
        super(Math.max(capacity, 1));
    }
}
