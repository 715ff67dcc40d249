/*
 * Mutable holder for one clip's position, flags, track and object indices, and solo and mute
 * state.
 */
package app.bravinix;

public final class ClipState
{
    public long position;
    public int flags;
    public int trackIndex;
    public int objectIndex;
    public boolean soloed;
    public boolean muted;
}
