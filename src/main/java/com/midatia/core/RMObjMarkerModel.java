/*
 * Marker snapshots come from a shared pool of at most 256 spares. obtain reuses the last pooled
 * object or makes a new one, and PushInRecycle returns a whole array at once. Pooled objects keep
 * all their old field values, strName included, so callers must set every field after obtain.
 */
package com.midatia.core;

import java.util.ArrayList;

/** A marker on an audio object: lPos is in source frames; begin/end/ltrim describe the object. */
public class RMObjMarkerModel {
    private static final ArrayList<RMObjMarkerModel> pool = new ArrayList<>();

    public long lPos;
    public int uIndex;
    public int sMarkerIdx;
    public String strName;
    public long begin;
    public long end;
    public long ltrim;

    public static RMObjMarkerModel obtain() {
        synchronized (pool) {
            return pool.isEmpty() ? new RMObjMarkerModel() : pool.remove(pool.size() - 1);
        }
    }

    public static void PushInRecycle(RMObjMarkerModel[] models) {
        if (models == null) return;
        synchronized (pool) {
            for (RMObjMarkerModel m : models) {
                // Null entries are skipped; once 256 are pooled, the rest are left to the garbage
                // collector.
                if (m != null && pool.size() < 256) pool.add(m);
            }
        }
    }
}
