/*
 * A plain value holder for one volume point plus its index; the empty constructor leaves every
 * field at zero.
 */
package com.midatia.core;

/** A volume point: lPos in source frames of the object, sVolume with 400 = unity. */
public class RMVPModelInfo {
    public long lPos;
    public short sVolume;
    public int nVPIndex;

    public RMVPModelInfo() {
    }

    public RMVPModelInfo(long lPos, short sVolume, int nVPIndex) {
        this.lPos = lPos;
        this.sVolume = sVolume;
        this.nVPIndex = nVPIndex;
    }
}
