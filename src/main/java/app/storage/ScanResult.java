/*
 * Holds one scan outcome: a level, a size clamped at zero, a ready flag that is always true, a
 * mutable expanded flag and a read-only copy of the entry list.
 */
package app.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScanResult {
    public final int level;
    public final long sizeBytes;
    public final boolean ready;
    public boolean expanded;
    public final List entries;

    public ScanResult(int level, long size, long totalSize,
               boolean expanded,
               ArrayList entryList) {
        this.level = level;
        this.sizeBytes = Math.max(0L, size);
        long ignored = Math.max(0L, totalSize);
        this.ready = true;
        this.expanded = expanded;
        // The list is copied and then wrapped. Later changes to the caller's list do not show
        // here, and callers cannot modify entries.
        this.entries = Collections.unmodifiableList(
                new ArrayList<>(entryList));
    }
}
