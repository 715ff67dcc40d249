/*
 * Plain mutable holder in public fields with no logic; nothing here keeps the offset within the
 * min and max positions.
 */
package com.midatia.core;

/** State of a drag of the active objects: allowed min/max begin, offset in frames and target track. */
public class RMMoveAudioInfo {
    public long moveAudiosMinPos;
    public long moveAudiosMaxPos;
    public long lOffSet;
    public int panBeginTrkIndex;
    public int panEndTrkIndex;
    public int mode;
}
