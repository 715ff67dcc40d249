/*
 * Converts one source file in a single pass: the reader delivers stereo 16-bit PCM in chunks, and
 * every chunk goes to the waveform writer and, if present, to the encoder. Progress and
 * cancellation go through volatile fields, so another thread can poll progress or call cancel
 * while runLoop works. prepare must succeed before any read. release closes all three resources
 * whatever the outcome, and a failed or cancelled run removes its partial outputs.
 */
package com.midatia.core;

import app.audio.AudioEncoder;

import com.midatia.core.rmaudio.RMAudioFileEx;

import java.io.File;

/**
 * Reads an audio file as PCM, writes its waveform file and, when an encoder is given, encodes
 * it into outputPath. DispatchRunnable kinds 0 and 1 run the loop; this holds the state.
 */
public class WaveformFileGenerator {
    public final String sourcePath;
    public final String outputPath;
    public String waveformPath;
    public final boolean deleteSource;
    public volatile boolean cancelled;
    public volatile float progress;
    public AudioEncoder encoder;
    public RMAudioFileEx reader;
    public RMEny eny;

    public WaveformFileGenerator(String sourcePath, String outputPath, AudioEncoder encoder, boolean deleteSource) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.encoder = encoder;
        this.deleteSource = deleteSource;
        // The waveform file sits next to the encoded output, or next to the source when there is
        // no output; for example, song.mp3 gives song.mp3.wfm.
        this.waveformPath = (outputPath != null ? outputPath : sourcePath) + ".wfm";
    }

    /** Opens the reader, the waveform writer and the encoder; false when one fails. */
    public boolean prepare() {
        reader = new RMAudioFileEx(sourcePath);
        if (!reader.isOpen()) return false;
        eny = new RMEny(waveformPath, 2);
        if (!eny.open()) return false;
        return encoder == null || encoder.start();
    }

    /**
     * Runs the whole read / encode / waveform loop on this thread; reports progress to callback
     * when given. True when the file was read to its end without error and not cancelled.
     */
    public boolean runLoop(ExtractCallback callback) {
        // A cancel before the start, or a failed open, still releases whatever prepare managed to
        // open and removes partial files.
        if (cancelled || !prepare()) {
            release();
            deleteOutputs();
            return false;
        }
        // 8192 frames of 4 bytes each; clearing every round makes the reader write from position
        // 0, which the array-based writes below rely on.
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.allocate(8192 * 4);
        double total = reader.totalSample();
        long done = 0;
        boolean ok;
        while (true) {
            if (cancelled) {
                ok = false;
                break;
            }
            buf.clear();
            int frames = reader.readPCMBuffer2(buf, 8192);
            if (frames < 0) {
                // A negative count ends the loop; it counts as success only if the reader saw no
                // I/O error.
                ok = !reader.hasError();
                break;
            }
            if (encoder != null) encoder.write(buf.arrayOffset(), buf.array(), frames * 4);
            eny.appendPCM(buf.array(), buf.arrayOffset(), frames * 4, 2);
            done += frames;
            // The fraction of total frames done, capped at 1; for example, 8192 of 441000 gives
            // about 0.019. A total of 0 reports 0 throughout.
            progress = total > 0 ? (float) Math.min(1.0, done / total) : 0f;
            if (callback != null) callback.onProgress(progress);
        }
        release();
        if (!ok) deleteOutputs();
        else if (encoder != null && deleteSource) new File(sourcePath).delete();
        return ok;
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        if (reader != null) reader.close();
        if (eny != null) eny.close();
        if (encoder != null) encoder.close();
    }

    /** Deletes what this run wrote. */
    public void deleteOutputs() {
        if (encoder != null && outputPath != null) new File(outputPath).delete();
        if (waveformPath != null) new File(waveformPath).delete();
    }
}
