/*
 * The no-argument form leaves both indices at -1; the other takes them as given.
 */
package com.midatia.core;

/** Track and object index of an audio object; -1 when there is none. */
public class RMAudioIndexInfo {
    public int nTrkIdx = -1;
    public int nObjIdx = -1;

    public RMAudioIndexInfo() {
    }

    public RMAudioIndexInfo(int nTrkIdx, int nObjIdx) {
        this.nTrkIdx = nTrkIdx;
        this.nObjIdx = nObjIdx;
    }
}
