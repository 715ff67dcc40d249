/*
 * A plain holder for one volume point's drawing state; every field starts at zero or false.
 */
package com.midatia.core;

/** A volume point as drawn: x in dip, height progress 0..1 (1 = unity * 1), its index and whether shown. */
public class RMVolPointDisInfo {
    public boolean visiable;
    public float fVPPixPos;
    public float fHProgress;
    public int nVPIndex;
}
