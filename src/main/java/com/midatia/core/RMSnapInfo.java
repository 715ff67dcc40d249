/*
 * A plain holder for one snap edge; the no-argument constructor leaves lPos at 0 and bStart false.
 */
package com.midatia.core;

/** A snap position: the edge of an audio object; bStart tells a begin edge from an end edge. */
public class RMSnapInfo {
    public long lPos;
    public boolean bStart;

    public RMSnapInfo() {
    }

    public RMSnapInfo(long lPos, boolean bStart) {
        this.lPos = lPos;
        this.bStart = bStart;
    }
}
