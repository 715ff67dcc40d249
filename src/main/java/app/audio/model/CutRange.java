/*
 * Serializable holder with public fields and no checks on the span or indices.
 */
package app.audio.model;

import java.io.Serializable;

/** One clip for a per-clip export: track, clip index and its span in frames. */
public final class CutRange implements Serializable {
    public int trackIndex;
    public int clipIndex;
    public long begin;
    public long end;
}
