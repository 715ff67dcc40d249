package com.midatia.core;

import app.audio.AudioConfig;
import app.audio.AudioEncoder;
import app.audio.AudioFormat;

import java.io.File;

/**
 * Takes the soundtrack of a video into an audio file beside it (FLAC when lossless is forced,
 * else MP3) with its waveform file. DispatchRunnable kind 1 runs it.
 */
public class AudioExtractTask extends WaveformFileGenerator {
    public AudioExtractTask(String videoPath, String name, Boolean forceLossless) {
        super(videoPath, outputFor(videoPath, name, Boolean.TRUE.equals(forceLossless)),
                null, false);
        boolean lossless = Boolean.TRUE.equals(forceLossless);
        this.encoder = new AudioEncoder(outputPath, new AudioConfig(), lossless ? AudioFormat.FLAC : AudioFormat.MP3);
    }

    private static String outputFor(String videoPath, String name, boolean lossless) {
        File dir = new File(videoPath).getAbsoluteFile().getParentFile();
        return new File(dir, name + (lossless ? ".flac" : ".mp3")).getPath();
    }

    /** Starts the extraction on a thread of its own; the callback gets progress and the result. */
    public boolean start(ExtractCallback callback) {
        new Thread(new DispatchRunnable(this, 1, callback), "RMAudioExtract").start();
        return true;
    }
}
