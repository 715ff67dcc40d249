/*
 * Holds one position/index pair in public fields with no checks; both constructors only store the
 * values they are given.
 */
package com.midatia.core.RMAudioMarkerGen;

/** A marker for export: position in frames from the start of the exported range, and its tag index. */
public class RMMarkTrackPos {
    public long lPos;
    public int uIndex;

    public RMMarkTrackPos() {
    }

    public RMMarkTrackPos(long lPos, int uIndex) {
        this.lPos = lPos;
        this.uIndex = uIndex;
    }
}
