/*
 * Each remover lives in a static handle table: open creates one and returns its number, the static
 * calls look it up each time, and close drops it. appendPCM16 writes loud frames straight to the
 * output buffer but holds quiet frames in a silence buffer until the run ends. That way the run's
 * length is known before deciding whether to keep it whole or cut it. getPCM16 drains the output
 * buffer.
 */
package com.midatia.core.RMAudioLib;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Silence removal of 16-bit PCM: a stretch quieter than -50 dBFS that lasts longer than
 * minSilence frames is shortened to keepFrames (at most minSilence). PCM goes in by appendPCM16
 * and the kept PCM comes out by getPCM16; endAppendPCM flushes what is held back.
 */
public class RMMuteRemover {
    /**
     * Handles start at 1 and count up, so a closed handle's number is not handed out again.
     */
    private static final Map<Long, RMMuteRemover> open = new HashMap<>();
    private static long nextHandle = 1;
    /**
     * 32768 × 10^(−50/20) ≈ 103.6, rounded to 104; a sample whose magnitude is at most this counts
     * as quiet.
     */
    private static final int SILENT = 104; // -50 dBFS

    public long handle;
    private long minSilence, keep;
    private int channels;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream silence = new ByteArrayOutputStream();
    private long silentFrames;

    public static synchronized long open(long minSilenceFrames, long keepFrames, int channels) {
        RMMuteRemover m = new RMMuteRemover();
        // A run must be at least one frame long, keep is held between 0 and minSilence, and any
        // channel count other than 1 is treated as stereo.
        m.minSilence = Math.max(1, minSilenceFrames);
        m.keep = Math.max(0, Math.min(keepFrames, m.minSilence));
        m.channels = channels == 1 ? 1 : 2;
        long h = nextHandle++;
        m.handle = h;
        open.put(h, m);
        return h;
    }

    private static synchronized RMMuteRemover of(long h) {
        return open.get(h);
    }

    public static boolean appendPCM16(long h, byte[] data, int len) {
        RMMuteRemover m = of(h);
        if (m == null) return false;
        // Bytes per frame are 2 per 16-bit sample times the channel count, so 4 for stereo.
        int fs = m.channels * 2;
        // Only whole frames are read; a partial frame at the end of data is left out.
        for (int p = 0; p + fs <= len; p += fs) {
            boolean quiet = true;
            for (int c = 0; c < m.channels; c++) {
                // Little-endian: the low byte is masked, the high byte shifted, and the short cast
                // restores the sign.
                int v = (short) ((data[p + c * 2] & 0xff) | data[p + c * 2 + 1] << 8);
                // A frame is quiet only if every one of its channels is.
                if (Math.abs(v) > SILENT) quiet = false;
            }
            if (quiet) {
                m.silentFrames++;
                // At most minSilence frames of a run are stored, which is the most any written run
                // can need; frames past that are only counted.
                if (m.silence.size() < m.minSilence * fs) m.silence.write(data, p, fs);
                continue;
            }
            // A loud frame first closes any open silent run, so the output keeps the input's
            // order.
            m.endSilence(fs);
            m.out.write(data, p, fs);
        }
        return true;
    }

    /** A silent run ends: short runs are kept whole, long ones shortened to keep frames. */
    private void endSilence(int fs) {
        if (silentFrames == 0) return;
        // Example with minSilence 1000 and keep 200: an 800-frame run is written whole, while a
        // 5000-frame run writes only its first 200 frames.
        if (silentFrames <= minSilence) {
            byte[] kept = silence.toByteArray();
            out.write(kept, 0, kept.length);
        } else {
            byte[] kept = silence.toByteArray();
            out.write(kept, 0, (int) (keep * fs));
        }
        silence.reset();
        silentFrames = 0;
    }

    public static boolean endAppendPCM(long h) {
        RMMuteRemover m = of(h);
        if (m == null) return false;
        // Flushes a silent run still open at the end of the input, since no loud frame will arrive
        // to close it.
        m.endSilence(m.channels * 2);
        return true;
    }

    /** Moves up to max bytes of kept PCM into buf; returns their count, 0 when none is ready. */
    public static int getPCM16(long h, byte[] buf, int max) {
        RMMuteRemover m = of(h);
        // Returns -1 for an unknown or closed handle, which is different from 0 for no data yet.
        if (m == null) return -1;
        byte[] all = m.out.toByteArray();
        int n = Math.min(max, all.length);
        System.arraycopy(all, 0, buf, 0, n);
        m.out.reset();
        // Bytes that did not fit in buf stay in the output buffer for the next call.
        m.out.write(all, n, all.length - n);
        return n;
    }

    public static synchronized void close(long h) {
        open.remove(h);
    }
}
