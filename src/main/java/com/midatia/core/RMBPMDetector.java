/*
 * Keeps state across calls to process, so a channel can be fed in pieces of any size, and a hop
 * that spans two calls is finished in the next one. getBpm reads the envelope gathered so far and
 * can be called at any time. close only resets the envelope count; the running energy and the
 * partial hop remain.
 */
package com.midatia.core;

/**
 * Tempo detection of one 44.1 kHz 16-bit mono channel: an onset envelope (rise of energy in
 * 512-frame steps) is collected from process(); getBpm() picks the beat period (60..200 BPM)
 * whose autocorrelation of that envelope is strongest.
 */
public class RMBPMDetector {
    private static final int HOP = 512;
    /**
     * Doubles whenever full, so any length of audio can be analysed.
     */
    private float[] onsets = new float[4096];
    private int count;
    private double energy, lastEnergy;
    private int hopFill;

    /** Adds frames samples of little-endian 16-bit mono PCM. */
    public void process(byte[] pcm, int frames) {
        for (int i = 0; i < frames; i++) {
            // Joins the low byte with the sign-carrying high byte; pcm must hold at least frames*2
            // bytes.
            int v = (short) ((pcm[i * 2] & 0xff) | pcm[i * 2 + 1] << 8);
            energy += (double) v * v;
            if (++hopFill == HOP) {
                // log1p of the mean square keeps silence at 0 and compresses loud passages.
                double e = Math.log1p(energy / HOP);
                if (count == onsets.length) onsets = java.util.Arrays.copyOf(onsets, count * 2);
                // Only rises in energy count; a drop gives 0.
                onsets[count++] = (float) Math.max(0, e - lastEnergy);
                lastEnergy = e;
                energy = 0;
                hopFill = 0;
            }
        }
    }

    /** The tempo in beats per minute, 0 when there is too little audio. */
    public int getBpm() {
        double rate = 44100.0 / HOP;
        // At 86.13 hops per second, lags run from 25 (about 207 BPM) to 87 (about 59 BPM).
        int minLag = (int) Math.floor(rate * 60 / 200), maxLag = (int) Math.ceil(rate * 60 / 60);
        // Needs at least 174 hops, about 2 s of audio, so that even the longest lag has enough
        // pairs.
        if (count < maxLag * 2) return 0;
        double mean = 0;
        for (int i = 0; i < count; i++) mean += onsets[i];
        mean /= count;
        double best = 0;
        int bestLag = 0;
        for (int lag = minLag; lag <= maxLag; lag++) {
            double s = 0;
            for (int i = lag; i < count; i++) s += (onsets[i] - mean) * (onsets[i - lag] - mean);
            // Dividing by the pair count keeps long lags from losing merely because they have
            // fewer terms.
            s /= count - lag;
            if (s > best) {
                best = s;
                bestLag = lag;
            }
        }
        // For example, a best lag of 43 gives round(5167.97 / 43) = 120; if no lag correlates
        // positively, the result is 0.
        return bestLag == 0 ? 0 : (int) Math.round(rate * 60 / bestLag);
    }

    public void close() {
        count = 0;
    }
}
