/*
 * Converts interleaved 16-bit frames one call at a time, carrying the last input frame and the
 * fractional read position t into the next call so the output joins without a gap. With i =
 * floor(t), each output interpolates between block frames i-1 and i; for i = 0, frame i-1 is prev,
 * the last frame of the previous block.
 */
package com.midatia.core.ffmpeg;

/**
 * Streaming sample-rate conversion of 16-bit interleaved PCM by linear interpolation. nativeHandle
 * is 0 when the settings are unusable.
 */
public class RMFFResample {
    public long nativeHandle;
    private final int blockFrames, channels, inRate, outRate;
    private final double step;
    private final int[] prev;
    private double t = 1;

    public RMFFResample(int blockFrames, int channels, int inRate, int format, int outRate) {
        this.blockFrames = blockFrames;
        this.channels = channels;
        this.inRate = inRate;
        this.outRate = outRate;
        // Input frames to advance per output frame; for example, 48000 to 44100 gives about 1.088.
        this.step = outRate > 0 ? (double) inRate / outRate : 1;
        this.prev = new int[Math.max(1, channels)];
        this.nativeHandle = channels > 0 && inRate > 0 && outRate > 0 ? 1 : 0;
    }

    /** Bytes one block of input can give at most. */
    public int getOutputBufferSize() {
        // For example, 256 frames from 22050 to 44100 in stereo gives 512 frames times 4 bytes
        // plus 64, which is 2112.
        return (int) Math.ceil(blockFrames * Math.max(1.0, (double) outRate / inRate)) * channels * 2 + 64;
    }

    /** Converts inLen bytes of in (from inOff) into out (from outOff); returns the bytes written. */
    public int resample(int inOff, int inLen, int outOff, byte[] in, byte[] out) {
        if (nativeHandle == 0) return -1;
        int fs = channels * 2;
        int n = inLen / fs;
        int o = outOff;
        // Stops once frame i would lie past the block; the leftover position carries over.
        while (Math.floor(t) + 1 <= n) {
            int i = (int) Math.floor(t);
            double f = t - i;
            for (int c = 0; c < channels; c++) {
                int a = i == 0 ? prev[c] : sample(in, inOff + (i - 1) * fs + c * 2);
                int b = sample(in, inOff + i * fs + c * 2);
                int v = (int) Math.round(a + (b - a) * f);
                if (o + 1 >= out.length) return o - outOff;
                out[o++] = (byte) v;
                out[o++] = (byte) (v >> 8);
            }
            t += step;
        }
        if (n > 0) {
            for (int c = 0; c < channels; c++) prev[c] = sample(in, inOff + (n - 1) * fs + c * 2);
            // Re-bases t on the next block; for example, t = 256.5 after 256 frames becomes 0.5,
            // which interpolates between prev and the next block's first frame.
            t -= n;
        }
        return o - outOff;
    }

    private static int sample(byte[] b, int p) {
        return (short) ((b[p] & 0xff) | b[p + 1] << 8);
    }

    /** Linear interpolation holds nothing back: nothing is left to write. */
    public int flush(byte[] out, int outOff) {
        return 0;
    }

    public void release() {
        nativeHandle = 0;
    }
}
