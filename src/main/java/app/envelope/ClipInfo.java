/*
 * Carries one clip's drawing geometry from the renderer to the track views, and turns its volume
 * points into drawable points. Positions are in dip on the timeline, lengths are in frames, and
 * samplesPerPixel converts between the two.
 */
package app.envelope;

import com.midatia.core.ListHelper;
import com.midatia.core.RMVPModelInfo;

import java.util.ArrayList;

/**
 * The drawable layout of one clip, made by WaveClipRenderer: where it lies (x in dip on the
 * timeline), its trims and fades, its name and the peak samples to draw (4 shorts a frame: the
 * min and max of the left and right channel).
 */
public final class ClipInfo {
    public int trackIndex;
    public int audioIndex;
    /** The clip is selected. */
    public Boolean active = Boolean.FALSE;
    public String name;

    /** x of the first drawn frame, in dip. */
    public float startX;
    /** Clip begin and end on the timeline, in dip. */
    public float beginX;
    public float endX;
    public float fadeInEndX;
    public float fadeOutStartX;

    public long lTrimLen;
    public long rTrimLen;
    public long fadeInLen;
    public long fadeOutLen;
    public boolean leftTrimmed;
    public boolean rightTrimmed;
    /** The fade-in lies under the end of the clip before (a cross-fade). */
    public Boolean fadeInOverlapped = Boolean.FALSE;
    public Boolean fadeOutOverlapped = Boolean.FALSE;

    /**
     * Room for 4096 drawn frames of 4 shorts each; frameCount tells how many are filled.
     */
    public final short[] samples = new short[4096 * 4];
    public int frameCount;
    /** Frames a drawn frame stands for. */
    public float samplesPerPixel = 1.0f;

    /** Volume points of the clip, in source frames; null when not rendered. */
    public RMVPModelInfo[] volumePoints;
    public long envelopeStart;
    public long envelopeEnd;

    /**
     * Adds the clip's volume points to {@code out} as drawable points (x in dip, level 1.0 for a
     * volume of 400) and returns how many were added.
     */
    public int getVolumePoints(ArrayList out) {
        // With no points, returns 0 and leaves out untouched.
        if (volumePoints == null) {
            return 0;
        }
        int n = 0;
        for (RMVPModelInfo p : volumePoints) {
            // Null slots are skipped and not counted in the result.
            if (p == null) {
                continue;
            }
            // x is (lPos - lTrimLen) / samplesPerPixel + beginX: lPos 3000, a trim of 1000, 100
            // frames per dip and beginX 50 give 70. A point outside envelopeStart..envelopeEnd is
            // still added, with its first argument false.
            out.add(ListHelper.obtainVolumePoint(p.lPos >= envelopeStart && p.lPos <= envelopeEnd,
                    (float) ((p.lPos - lTrimLen) / samplesPerPixel + beginX),
                    (float) p.sVolume / 400, p.nVPIndex));
            n++;
        }
        return n;
    }
}
