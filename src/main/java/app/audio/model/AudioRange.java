/*
 * Serializable holder with public fields and no checks, so whoever fills it keeps begin, end and
 * rangeBegin consistent.
 */
package app.audio.model;

import java.io.Serializable;

/**
 * One track offered for a per-track export: its clips run from begin to end (frames). With
 * fill-empty the export starts at rangeBegin (the project start) instead of begin.
 */
public final class AudioRange implements Serializable {
    public int trackIndex;
    public long begin;
    public long end;
    public long rangeBegin;
    /** Whole project length in frames. */
    public long duration;
}
