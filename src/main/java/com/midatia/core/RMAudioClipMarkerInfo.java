/*
 * init fills all six fields of a drawn marker; reset sets them back to zero and null, so a pooled
 * object carries nothing over.
 */
package com.midatia.core;

/** A marker as drawn on a track. */
public class RMAudioClipMarkerInfo {
    public float showDipX;
    public String strName;
    public int uIndex;
    public int nTrack;
    public int nObjIndex;
    public int markerIndex;

    public void init(int markerIndex, int nTrack, int nObjIndex, int uIndex, String strName, float showDipX) {
        this.markerIndex = markerIndex;
        this.nTrack = nTrack;
        this.nObjIndex = nObjIndex;
        this.uIndex = uIndex;
        this.strName = strName;
        this.showDipX = showDipX;
    }

    public void reset() {
        showDipX = 0;
        // Clearing the name also lets its string be collected while the object waits in the pool.
        strName = null;
        uIndex = 0;
        nTrack = 0;
        nObjIndex = 0;
        markerIndex = 0;
    }
}
