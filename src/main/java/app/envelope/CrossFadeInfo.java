/*
 * Filled and read by the renderer; nothing here ties the two counts to the lengths of their
 * arrays.
 */
package app.envelope;

/**
 * The peaks of the part where two clips overlap in a cross-fade: the fading-in clip's and the
 * fading-out clip's samples (4 shorts a frame), from frame startFrame of the drawn clip.
 */
public final class CrossFadeInfo {
    public int startFrame;
    public int frameCount;
    public short[] incomingSamples;
    public short[] outgoingSamples;
    public int incomingCount;
    public int outgoingCount;
}
