/*
 * Subclasses the waveform generator with the same path as source and target, so the inherited
 * runLoop does all the work. The deleteSource flag is passed on as a plain boolean, with null read
 * as false.
 */
package com.midatia.core;

/**
 * Makes an imported audio file ready for the project: reads it as 44.1 kHz stereo PCM (decoding
 * once into the decode cache) and writes its waveform file beside it. The file itself is used as
 * it is, so resamplePath is the same path.
 */
public class ResampleTask extends WaveformFileGenerator {
    public ResampleTask(String path, Boolean deleteSource, boolean withWaveform) {
        super(path, path, null, Boolean.TRUE.equals(deleteSource));
    }

    /** Starts on a thread of its own; the callback gets progress and onExtractionDone. */
    public boolean start(final ExtractCallback callback) {
        new Thread(() -> {
            boolean ok = runLoop(callback);
            // Reports success only when the loop succeeded and no cancel was seen. The callback
            // runs on the worker thread, not the main thread.
            callback.onExtractionDone(ok && !cancelled, Boolean.FALSE, sourcePath);
        }, "RMResample").start();
        return true;
    }
}
