/*
 * A mutable field holder for one volume-point drag; it names the point by track, object and point
 * index.
 */
package com.midatia.core;

/** State of a volume-point drag: source position/volume and the new ones. */
public class RMVPMoveInfo {
    public int nTrack;
    public int nObj;
    public int nVPIndex;
    public long lSrcPos;
    public short sSrcVolume;
    public long lPos;
    public short sVolume;
    public long minPos;
    public long maxPos;
}
