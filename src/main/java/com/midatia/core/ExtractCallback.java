/*
 * One callback serves both kinds of job: progress as a fraction, then whichever end method matches
 * the job that ran.
 */
package com.midatia.core;

/** Progress and result of an audio extraction (AudioExtractTask) or resampling (ResampleTask). */
public interface ExtractCallback {
    void onProgress(float fraction);

    /** An extraction ended: trackPath is the audio file written; ok tells whether it worked. */
    void onTrackExtracted(String trackPath, Boolean ok);

    /** A resampling ended: ok tells whether it worked; resamplePath is the file to use. */
    void onExtractionDone(Boolean ok, Boolean update, String resamplePath);
}
