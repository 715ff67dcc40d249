/*
 * Processes a stream of 16-bit little-endian stereo frames. feed measures each frame, moves the
 * gain a little toward the target, and writes the limited result to an internal buffer that drain
 * empties from the front. Measurement and gain persist across feed calls, so the correction builds
 * up over the stream. Every whole frame fed is available to drain at once.
 */
package com.midatia.core.ffmpeg;

/**
 * Loudness normalisation of 44.1 kHz 16-bit stereo PCM in one pass: the gated integrated loudness
 * (BS.1770-style, 400 ms blocks, -70 LUFS absolute gate, without the K-weighting shelf) measured
 * so far sets a smoothly moving gain towards the target (I, LUFS), and a limiter keeps peaks
 * under the true-peak ceiling (TP, dBFS). LRA bounds how far one block may differ from the
 * running loudness. feed() takes PCM, drain() gives it back processed (same length).
 */
public class RMFFLoundNorm {
    private final double target, lra, ceiling;
    private byte[] pending = new byte[0];
    private int pendingLen;
    private double blockSum;
    private int blockFrames;
    private double gatedSum;
    private long gatedBlocks;
    private double gain = 1, targetGain = 1;

    public RMFFLoundNorm(double integratedLufs, double lra, double truePeakDb) {
        this.target = integratedLufs;
        this.lra = lra;
        // truePeakDb is clamped to 0 or below before conversion; for example, -1 dB gives a
        // ceiling of about 29204.
        this.ceiling = 32767 * Math.pow(10, Math.min(0, truePeakDb) / 20);
    }

    public void feed(byte[] data, int len) {
        if (pendingLen + len > pending.length) pending = java.util.Arrays.copyOf(pending, Math.max(pendingLen + len, pending.length * 2));
        // Only whole frames are read; bytes past the last multiple of four are not processed.
        int frames = len / 4;
        for (int i = 0; i < frames; i++) {
            int p = i * 4;
            short l = (short) ((data[p] & 0xff) | data[p + 1] << 8);
            short r = (short) ((data[p + 2] & 0xff) | data[p + 3] << 8);
            double a = l / 32768.0, b = r / 32768.0;
            blockSum += a * a + b * b;
            // 17640 frames is 400 ms at 44.1 kHz, one measurement block.
            if (++blockFrames == 17640) endBlock();
            // One-pole glide: each frame closes 0.02% of the gap, about 5000 frames (0.11 s) per
            // factor e, so a new block target never causes a jump.
            gain += (targetGain - gain) * 0.0002;
            int vl = limit(l * gain), vr = limit(r * gain);
            pending[pendingLen + p] = (byte) vl;
            pending[pendingLen + p + 1] = (byte) (vl >> 8);
            pending[pendingLen + p + 2] = (byte) vr;
            pending[pendingLen + p + 3] = (byte) (vr >> 8);
        }
        pendingLen += frames * 4;
    }

    private void endBlock() {
        double ms = blockSum / blockFrames;
        blockSum = 0;
        blockFrames = 0;
        // Mean square to LUFS with the -0.691 offset; for example, ms 0.01 gives -20.691.
        double loud = -0.691 + 10 * Math.log10(Math.max(ms, 1e-12));
        if (loud < -70) return;
        if (gatedBlocks > 0) {
            double integrated = -0.691 + 10 * Math.log10(gatedSum / gatedBlocks);
            // Relative gate: a block more than max(1, LRA) dB below the running integrated
            // loudness is left out of the measurement.
            if (loud < integrated - Math.max(1, lra)) return;
        }
        gatedSum += ms;
        gatedBlocks++;
        double integrated = -0.691 + 10 * Math.log10(gatedSum / gatedBlocks);
        // For example, target -16 with integrated -20.691 gives a gain of about 1.72.
        targetGain = Math.pow(10, (target - integrated) / 20);
    }

    private int limit(double v) {
        double a = Math.abs(v);
        // Soft knee: values below 90% of the ceiling pass unchanged; above it, tanh bends them
        // toward the ceiling but never past it.
        if (a > ceiling * 0.9) {
            double knee = ceiling * 0.9;
            a = knee + (ceiling - knee) * Math.tanh((a - knee) / (ceiling - knee));
        }
        return (int) Math.max(-32768, Math.min(32767, Math.copySign(a, v)));
    }

    /** Copies up to max processed bytes into out; returns their count, 0 when none is left. */
    public int drain(byte[] out, int max) {
        // Rounded down to whole frames so output never splits a frame.
        int n = Math.min(max, pendingLen) & ~3;
        if (n <= 0) return 0;
        System.arraycopy(pending, 0, out, 0, n);
        System.arraycopy(pending, n, pending, 0, pendingLen - n);
        pendingLen -= n;
        return n;
    }

    public void close() {
        // Drops unread output but keeps the measurement and the current gain.
        pendingLen = 0;
    }
}
