/*
 * A new entry points prev and next at itself, forming a one-entry ring until linked; values starts
 * null.
 */
package app.pool;

import java.util.ArrayList;

/** One group of a linked grouped map: its key, its values, and its neighbours in the ring. */
public class GroupEntry {
    public final Object key;
    public ArrayList values;
    public GroupEntry prev = this;
    public GroupEntry next = this;

    public GroupEntry(Object key) {
        this.key = key;
    }
}
