/*
 * Runs a streaming short-time Fourier transform on each channel. process feeds samples into
 * 512-frame hops. Each full hop shifts a 2048-sample analysis frame, gates its spectrum against
 * the learned profile and adds the windowed inverse into an overlap-add buffer, whose first 512
 * samples are then complete. The first 1536 output samples, which precede any input, are skipped
 * so that output lines up with input. Call buildProfile, then start, then process until end is
 * set.
 */
package com.midatia.core;

import java.nio.ByteBuffer;

/**
 * Profile-based noise reduction of 44.1 kHz 16-bit stereo PCM (spectral gating). buildProfile
 * learns the noise spectrum from a stretch of noise; process then lowers every frequency bin that
 * is not clearly above that noise (sensitivity dB) by reductionDb, smoothing the gains over
 * neighbouring bins. STFT of 2048 samples, hop 512, Hann windows; the output has exactly as many
 * frames as the input once the end is given.
 */
public class RMNoiseReduction implements AutoCloseable {
    private static final int N = 2048, H = 512, BINS = N / 2 + 1;
    /**
     * A periodic Hann window (dividing by N rather than N-1), so copies shifted by N/4 add up
     * evenly.
     */
    private static final float[] WIN = new float[N];

    static {
        for (int i = 0; i < N; i++) WIN[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / N));
    }

    /**
     * Mean magnitude per channel and bin, set by buildProfile.
     */
    private final float[][] noise = new float[2][BINS];
    private boolean hasProfile;
    /**
     * The most recent N input samples of each channel, newest at the end.
     */
    private final float[][] frame = new float[2][N];
    /**
     * Overlap-add accumulator; indexes 0..H-1 are final after each hop.
     */
    private final float[][] ola = new float[2][N];
    private final float[][] hop = new float[2][H];
    private int hopFill;
    /**
     * inCount and outCount are frames taken in and handed out; skip counts the start-up samples
     * still to drop.
     */
    private long inCount, outCount, skip;
    /**
     * Finished interleaved samples not yet handed out; the array doubles when full.
     */
    private float[] outQ = new float[H * 8];
    private int outQn;
    /**
     * Scratch FFT arrays shared by buildProfile and gate, so one object must not be used from two
     * threads at once.
     */
    private final float[] re = new float[N], im = new float[N];

    /** Learns the noise spectrum from frames frames of interleaved stereo in pcm; false when too short. */
    public boolean buildProfile(ByteBuffer pcm, int frames) {
        int count = 0;
        for (int c = 0; c < 2; c++) java.util.Arrays.fill(noise[c], 0);
        // Profile frames step by the processing hop; 44100 frames give 83 frames, and fewer than
        // 2048 frames give none.
        for (int start = 0; start + N <= frames; start += H) {
            for (int c = 0; c < 2; c++) {
                for (int i = 0; i < N; i++) {
                    // Byte offset of channel c at frame start+i; absolute gets leave pcm's
                    // position unchanged and follow the buffer's byte order.
                    re[i] = pcm.getShort(((start + i) * 2 + c) * 2) * WIN[i];
                    im[i] = 0;
                }
                fft(re, im, false);
                // Only bins 0..N/2 are kept, since the rest mirror them for real input.
                for (int b = 0; b < BINS; b++) noise[c][b] += (float) Math.hypot(re[b], im[b]);
            }
            count++;
        }
        // Returns false when no full 2048-frame window fits.
        if (count == 0) return false;
        for (int c = 0; c < 2; c++) for (int b = 0; b < BINS; b++) noise[c][b] /= count;
        hasProfile = true;
        return true;
    }

    /**
     * Required before the first process call as well, because only start sets the 1536-sample skip
     * that aligns output with input.
     */
    public void start() {
        for (int c = 0; c < 2; c++) {
            java.util.Arrays.fill(frame[c], 0);
            java.util.Arrays.fill(ola[c], 0);
        }
        hopFill = 0;
        inCount = outCount = 0;
        skip = N - H;
        outQn = 0;
    }

    /**
     * Takes frames frames from in, writes the processed frames ready so far into out (from
     * index 0) and returns their count; with end set, everything left is written.
     */
    public int process(ByteBuffer in, int frames, ByteBuffer out, boolean end, NoiseReductionParams params) {
        if (!hasProfile) return -1;
        for (int i = 0; i < frames; i++) {
            // Reads with absolute offsets from 0, so in's position is neither used nor moved.
            push(in.getShort((i * 2) * 2), in.getShort((i * 2 + 1) * 2), params);
            inCount++;
        }
        if (end) {
            while (outCount + outQn / 2 < inCount) push((short) 0, (short) 0, params);
        }
        // Never hands out more frames than came in, so the padding never reaches out.
        int ready = (int) Math.min(outQn / 2, inCount - outCount);
        // Limited to what out holds at 4 bytes per frame; the rest waits in the queue for the next
        // call.
        ready = Math.min(ready, out.capacity() / 4);
        for (int i = 0; i < ready; i++) {
            for (int c = 0; c < 2; c++) {
                // Clamps to the 16-bit range before rounding, so 40000.0 becomes 32767.
                int v = Math.round(Math.max(-32768, Math.min(32767, outQ[i * 2 + c])));
                out.putShort((i * 2 + c) * 2, (short) v);
            }
        }
        // Moves the samples not yet handed out to the front of the queue.
        System.arraycopy(outQ, ready * 2, outQ, 0, outQn - ready * 2);
        outQn -= ready * 2;
        outCount += ready;
        return ready;
    }

    private void push(short l, short r, NoiseReductionParams p) {
        hop[0][hopFill] = l;
        hop[1][hopFill] = r;
        // Nothing is processed until 512 frames have been collected.
        if (++hopFill < H) return;
        hopFill = 0;
        for (int c = 0; c < 2; c++) {
            // Shifts the frame left by one hop and appends the new hop, keeping the newest 2048
            // samples.
            System.arraycopy(frame[c], H, frame[c], 0, N - H);
            System.arraycopy(hop[c], 0, frame[c], N - H, H);
            gate(c, p);
        }
        for (int i = 0; i < H; i++) {
            // The first 1536 output frames come before any real input and are dropped.
            if (skip > 0) {
                skip--;
                continue;
            }
            if (outQn + 2 > outQ.length) outQ = java.util.Arrays.copyOf(outQ, outQ.length * 2);
            outQ[outQn++] = ola[0][i];
            outQ[outQn++] = ola[1][i];
        }
        for (int c = 0; c < 2; c++) {
            // Shifts the accumulator by one hop and zeroes the freed tail before the next frame is
            // added.
            System.arraycopy(ola[c], H, ola[c], 0, N - H);
            java.util.Arrays.fill(ola[c], N - H, N, 0);
        }
    }

    private void gate(int c, NoiseReductionParams p) {
        for (int i = 0; i < N; i++) {
            re[i] = frame[c][i] * WIN[i];
            im[i] = 0;
        }
        fft(re, im, false);
        // For example, a reductionDb of 12 gives a floor of 10^(-0.6) ≈ 0.251; the sign of
        // reductionDb is ignored.
        float floor = (float) Math.pow(10, -Math.abs(p.reductionDb) / 20.0);
        // For example, a sensitivity of 6 dB passes a bin only above about 2.0 times its noise
        // magnitude.
        float over = (float) Math.pow(10, p.sensitivity / 20.0);
        float[] g = new float[BINS];
        for (int b = 0; b < BINS; b++) {
            double mag = Math.hypot(re[b], im[b]);
            // A hard gate: each bin is either kept whole or lowered to the floor.
            g[b] = mag > noise[c][b] * over ? 1f : floor;
        }
        // A box average over 2k+1 bins, fewer at the edges; a k of 0 turns smoothing off.
        int k = Math.max(0, p.smoothingBands);
        for (int b = 0; b < BINS; b++) {
            float s = 0;
            int n = 0;
            for (int j = Math.max(0, b - k); j <= Math.min(BINS - 1, b + k); j++) {
                s += g[j];
                n++;
            }
            float gain = s / n;
            re[b] *= gain;
            im[b] *= gain;
            // The mirrored bin gets the same gain, so the spectrum stays conjugate-symmetric and
            // the inverse stays real; DC and Nyquist have no mirror.
            if (b > 0 && b < N / 2) {
                re[N - b] *= gain;
                im[N - b] *= gain;
            }
        }
        fft(re, im, true);
        // Hann analysis and synthesis windows at 75% overlap add up to 1.5.
        for (int i = 0; i < N; i++) ola[c][i] += re[i] * WIN[i] / 1.5f;
    }

    /** In-place radix-2 FFT; the inverse also divides by N. */
    static void fft(float[] re, float[] im, boolean inverse) {
        int n = re.length;
        // Bit-reversal permutation; n must be a power of two.
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) j ^= bit;
            j ^= bit;
            if (i < j) {
                float t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            // The forward transform uses the negative exponent, the inverse the positive one.
            double ang = 2 * Math.PI / len * (inverse ? 1 : -1);
            float wr = (float) Math.cos(ang), wi = (float) Math.sin(ang);
            for (int i = 0; i < n; i += len) {
                float cr = 1, ci = 0;
                for (int j = 0; j < len / 2; j++) {
                    int a = i + j, b = a + len / 2;
                    float xr = re[b] * cr - im[b] * ci, xi = re[b] * ci + im[b] * cr;
                    re[b] = re[a] - xr; im[b] = im[a] - xi;
                    re[a] += xr; im[a] += xi;
                    // The twiddle factor advances by complex multiplication instead of computing
                    // cos and sin at each step.
                    float ncr = cr * wr - ci * wi;
                    ci = cr * wi + ci * wr;
                    cr = ncr;
                }
            }
        }
        if (inverse) for (int i = 0; i < n; i++) { re[i] /= n; im[i] /= n; }
    }

    public void flush() {
    }

    @Override
    public void close() {
        // Only the profile flag is cleared; process returns -1 until buildProfile succeeds again.
        hasProfile = false;
    }
}
