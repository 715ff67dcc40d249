/*
 * Plain drag-state holder in public fields; nothing here clamps lOffset to minOffset and
 * maxOffset.
 */
package com.midatia.core;

/** State of a trim or fade drag on one object. side: 1/2 trim left/right, 3/4 fade in/out. */
public class RMObjAdjustInfo {
    public int nTrack;
    public int nObj;
    public int mode;
    public int side;
    public long lOffset;
    public long minOffset;
    public long maxOffset;
}
