/*
 * play builds one MediaPlayer on its first call and reuses it afterwards. The player is pointed at
 * playablePath, which for .pcm input writes, or reuses, a WAV copy beside the file: wavHeader's
 * bytes come first, then the raw samples. The completion callback and play both write state, and
 * listener is read only when playback finishes, so it can be set at any time before then.
 */
package com.midatia.core;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays one audio file (a raw 44.1 kHz 16-bit stereo .pcm file is given a WAV header first).
 * state: 0 idle, 1 playing, 2 finished, 3 paused. listener is told when playback ends, when it
 * is a Runnable.
 */
public class AudioPlayer {
    public final String path;
    public MediaPlayer mediaPlayer;
    public int state;
    public Object listener;

    public AudioPlayer(String path) {
        this.path = path;
    }

    /** Starts, or resumes after a pause. */
    public void play() {
        try {
            // The player is built and prepared only once; later calls just start it again, which
            // resumes it after a pause.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(playablePath());
                mediaPlayer.setOnCompletionListener(mp -> {
                    // state becomes 2 before the listener runs, so the listener already sees
                    // playback as finished.
                    state = 2;
                    if (listener instanceof Runnable) ((Runnable) listener).run();
                });
                // prepare blocks until the source is ready to play.
                mediaPlayer.prepare();
            }
            mediaPlayer.start();
            state = 1;
        } catch (IOException | RuntimeException e) {
            Log.w("AudioPlayer", "play failed: " + path, e);
            // Any failure only logs and resets state to 0; the caller gets no error.
            state = 0;
        }
    }

    private String playablePath() throws IOException {
        // Null and non-PCM paths are played as given.
        if (path == null || !path.endsWith(".pcm")) return path;
        // Example: /a/rec.pcm becomes /a/rec_play.wav in the same folder.
        File wav = new File(path.substring(0, path.length() - 4) + "_play.wav");
        File pcm = new File(path);
        // A WAV copy at least as new as the PCM file is reused instead of rewritten.
        if (wav.isFile() && wav.lastModified() >= pcm.lastModified()) return wav.getPath();
        long len = pcm.length();
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wav)) {
            // The header needs the data length before any data, so the length comes from the file
            // size before copying starts.
            out.write(wavHeader(len));
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        return wav.getPath();
    }

    /**
     * Builds the 44-byte WAV header for 44.1 kHz, 2-channel, 16-bit PCM; dataLen is the PCM byte
     * count.
     */
    static byte[] wavHeader(long dataLen) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        // Example: 176400 bytes, one second of audio, give 176436.
        le(h, 4, (int) (dataLen + 36));
        put(h, 8, "WAVEfmt ");
        le(h, 16, 16);
        // Format tag 1 means uncompressed PCM. h[22] = 2 is the channel count and h[34] = 16 the
        // bits per sample; their high bytes stay zero.
        h[20] = 1;
        h[22] = 2;
        le(h, 24, 44100);
        // Byte rate is 44100 × 4 = 176400, since a stereo 16-bit frame is 4 bytes; h[32] = 4 is
        // that frame size (block align).
        le(h, 28, 44100 * 4);
        h[32] = 4;
        h[34] = 16;
        put(h, 36, "data");
        le(h, 40, (int) dataLen);
        return h;
    }

    private static void put(byte[] b, int o, String s) {
        for (int i = 0; i < s.length(); i++) b[o + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] b, int o, int v) {
        // Stores v little-endian, lowest byte first, as RIFF fields require.
        b[o] = (byte) v;
        b[o + 1] = (byte) (v >> 8);
        b[o + 2] = (byte) (v >> 16);
        b[o + 3] = (byte) (v >> 24);
    }
}
