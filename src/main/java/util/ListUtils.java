/*
 * Copies into a list presized to the collection's size, so the copy ends up shorter when nulls are
 * skipped. A null collection throws.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List helpers.
 */
public abstract class ListUtils {
    /** A copy to walk while the collection itself may change; null elements are left out. */
    public static <T> ArrayList<T> snapshot(Collection<T> collection) {
        ArrayList<T> list = new ArrayList<>(collection.size());
        for (T item : collection) {
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
