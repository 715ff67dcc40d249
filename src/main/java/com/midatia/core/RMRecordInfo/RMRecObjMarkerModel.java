/*
 * Plain data holder, written as one entry of the cache's markers array.
 */
package com.midatia.core.RMRecordInfo;

/** A marker set while recording: its position in frames, track and tag index. */
public class RMRecObjMarkerModel {
    public long lPos;
    public int sTrkIdx;
    public int uIndex;
}
