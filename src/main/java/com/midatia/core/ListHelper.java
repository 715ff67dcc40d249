/*
 * obtainVolumePoint and recycleList share one static pool guarded by its own monitor. obtain sets
 * all four fields every time, so recycled points need no reset.
 */
package com.midatia.core;

import java.util.ArrayList;
import java.util.List;

/** Pool of RMVolPointDisInfo objects used while drawing volume points. */
public class ListHelper {
    private static final ArrayList<RMVolPointDisInfo> pool = new ArrayList<>();

    public static RMVolPointDisInfo obtainVolumePoint(boolean visible, float pixPos, float progress, int index) {
        RMVolPointDisInfo info;
        synchronized (pool) {
            // Taking from the end makes each removal constant time.
            info = pool.isEmpty() ? new RMVolPointDisInfo() : pool.remove(pool.size() - 1);
        }
        info.visiable = visible;
        info.fVPPixPos = pixPos;
        info.fHProgress = progress;
        info.nVPIndex = index;
        return info;
    }

    /** Returns every point of the list to the pool and empties the list. */
    public static void recycleList(List list) {
        if (list == null) return;
        synchronized (pool) {
            for (Object o : list) {
                // Items that are not points, and points beyond 512, are not pooled, but the list
                // is emptied all the same.
                if (o instanceof RMVolPointDisInfo && pool.size() < 512) pool.add((RMVolPointDisInfo) o);
            }
        }
        list.clear();
    }
}
