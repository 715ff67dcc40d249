/*
 * Builds a waveform-generating job whose output is a fresh audio file and gives it an encoder that
 * writes that file. start then runs the job on its own thread through DispatchRunnable, which
 * reports to the callback.
 */
package com.midatia.core;

import app.audio.AudioConfig;
import app.audio.AudioEncoder;
import app.audio.AudioFormat;

import java.io.File;
import java.util.UUID;

/**
 * Takes the soundtrack of a video into a new audio file in the given folder (FLAC when lossless is forced,
 * else MP3) with its waveform file. DispatchRunnable kind 1 runs it.
 */
public class AudioExtractTask extends WaveformFileGenerator {
    public AudioExtractTask(String videoPath, String outputDir, Boolean forceLossless) {
        // The path is built in a static helper because nothing may run before the super call; a
        // null forceLossless counts as false.
        super(videoPath, outputFor(outputDir, Boolean.TRUE.equals(forceLossless)),
                null, false);
        boolean lossless = Boolean.TRUE.equals(forceLossless);
        // Reads outputPath, which the super constructor sets, so this line must come after that
        // call.
        this.encoder = new AudioEncoder(outputPath, new AudioConfig(), lossless ? AudioFormat.FLAC : AudioFormat.MP3);
    }

    /** A new file in outputDir (the project folder), named by a random UUID. */
    private static String outputFor(String outputDir, boolean lossless) {
        // Example: folder /p with lossless false gives /p/<random UUID>.mp3.
        return new File(outputDir, UUID.randomUUID() + (lossless ? ".flac" : ".mp3")).getPath();
    }

    /** Starts the extraction on a thread of its own; the callback gets progress and the result. */
    public boolean start(ExtractCallback callback) {
        new Thread(new DispatchRunnable(this, 1, callback), "RMAudioExtract").start();
        // Returns true as soon as the thread starts; success or failure reaches the callback
        // later.
        return true;
    }
}
