/*
 * Plain public-field holder whose srcGain starts at 1 until a drag stores a value.
 */
package com.midatia.core;

/** State of a gain drag on one object; offset is in -1..1 of the half height. */
public class RMObjGainInfo {
    public int nTrack;
    public int nObj;
    public float offset;
    public float srcGain = 1f;
}
