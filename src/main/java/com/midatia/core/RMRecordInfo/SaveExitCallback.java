/*
 * Final result fields, plus volatile progress fields that one thread writes and another polls.
 */
package com.midatia.core.RMRecordInfo;

/**
 * Outcome of a recovery step. code: 1 saved and cache gone, 7 no project or the cache is not in
 * it, 8 bad track or clip not added, 9 save failed, 10 saved with the cache still present, 11
 * cancelled. item is the recording concerned and index its clip index.
 *
 * A waveform-file step reports through the same object: onProgress while it runs and onFinished
 * with its output files at the end.
 */
public final class SaveExitCallback {
    public final int code;
    public final RecordItem item;
    public final int index;
    public volatile float progress;
    public volatile Boolean success;
    public volatile String outputPath;
    public volatile String waveformPath;

    public SaveExitCallback(int code, RecordItem item, int index) {
        this.code = code;
        this.item = item;
        this.index = index;
    }

    public void onProgress(float progress) {
        this.progress = progress;
    }

    public void onFinished(Boolean success, String outputPath, String waveformPath) {
        this.outputPath = outputPath;
        this.waveformPath = waveformPath;
        // success is written after both paths, so a reader that sees it non-null also sees the
        // paths written in this call.
        this.success = success;
        if (Boolean.TRUE.equals(success)) {
            // A failed or null result keeps the last progress value instead of jumping to 1.
            this.progress = 1f;
        }
    }
}
