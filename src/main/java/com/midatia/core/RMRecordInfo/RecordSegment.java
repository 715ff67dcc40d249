/*
 * Mutable per-take holder with public fields; only peakReader does its own locking, and it is
 * created with the segment and never replaced.
 */
package com.midatia.core.RMRecordInfo;

import app.audio.AudioRecorder;

/**
 * The take being recorded: its recorder and file, the track and start position it goes to, and
 * the samples counted so far. delaySamples is the input latency measured once per take, and
 * peakReader keeps the take's peaks for drawing it while it records.
 */
public final class RecordSegment {
    public AudioRecorder recorder;
    public String filePath;
    public String markName;
    public int trackIndex;
    public long startPos;
    public long length;
    public long offset;
    public long delaySamples;
    public final RecordPeaks peakReader = new RecordPeaks();
}
