/*
 * Mutable pair of frame positions; the no-argument constructor leaves both ends at zero.
 */
package com.midatia.core;

/** A range of frames [selBegin, selEnd]. */
public class RMRange {
    public long selBegin;
    public long selEnd;

    public RMRange() {
    }

    public RMRange(long selBegin, long selEnd) {
        this.selBegin = selBegin;
        this.selEnd = selEnd;
    }
}
