/*
 * obtainMarkerInfo and recycleList share one static pool guarded by the pool's own monitor.
 * Objects are taken from the end and are reset before they go back, so a pooled object never
 * carries old marker data.
 */
package com.midatia.core;

import java.util.ArrayList;
import java.util.List;

/** Pool of RMAudioClipMarkerInfo objects used while drawing markers. */
public class CoreListUtils {
    public static final ArrayList markerPool = new ArrayList();

    public static RMAudioClipMarkerInfo obtainMarkerInfo() {
        synchronized (markerPool) {
            if (!markerPool.isEmpty()) {
                return (RMAudioClipMarkerInfo) markerPool.remove(markerPool.size() - 1);
            }
        }
        // Created outside the lock, since building a new object touches no shared state.
        return new RMAudioClipMarkerInfo();
    }

    /** Returns every marker info of the list to the pool and empties the list. */
    public static void recycleList(List list) {
        if (list == null) return;
        synchronized (markerPool) {
            for (Object o : list) {
                if (o instanceof RMAudioClipMarkerInfo) {
                    ((RMAudioClipMarkerInfo) o).reset();
                    // The pool stops growing at 512 entries; objects beyond that are left to the
                    // garbage collector.
                    if (markerPool.size() < 512) markerPool.add(o);
                }
            }
        }
        list.clear();
    }
}
