/*
 * Runs one track's effects on interleaved stereo float frames in the fixed order EQ, reverb, echo,
 * each stage rewriting the buffer in place before the next reads it. Each setter builds or drops
 * its stage on its own: a null argument, or a flat EQ, removes that stage, and isEmpty reports
 * when all three are gone so a caller can skip process. Each stage keeps its filter or delay state
 * across process calls, so consecutive blocks of one stream must go through the same instance.
 * Calling a setter again restarts that stage from silence.
 */
package com.midatia.core.TrackStream;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;

/**
 * The effect chain of one track at 44.1 kHz stereo: 10-band EQ (peaking filters an octave wide),
 * reverb (comb and all-pass network after a pre-delay, with tone, damping, wet/dry and width) and
 * an echo (feedback delay line). Works in place on interleaved float frames.
 */
final class TrackEffects {
    private static final double RATE = 44100;

    /**
     * Biquad coefficients already divided by a0, so the difference equation in process needs no
     * division; null means the EQ stage is bypassed.
     */
    private double[][] eq;          // per band {b0, b1, b2, a1, a2}
    /**
     * Indexed band*2+channel, so each of the 20 filters keeps its own last two inputs and outputs.
     */
    private double[][] eqState;     // per band and channel {x1, x2, y1, y2}
    private Reverb reverb;
    private float[] delayBuf;
    /**
     * delayLen is in frames; delayPos is the frame slot that is read and then overwritten for each
     * frame.
     */
    private int delayLen, delayPos;
    private float feedback, wet, dry;

    void setEQ(RMEQFilterInfo info) {
        if (info == null || info.isFlat()) {
            eq = null;
            return;
        }
        eq = new double[10][];
        eqState = new double[20][4];
        for (int i = 0; i < 10; i++) {
            // A band value of 1 maps to +20 dB. The exponent uses dB/40 because a peaking filter's
            // centre gain is a squared; for example, band 0.3 gives 6 dB and a = 10^0.15, about
            // 1.41.
            double gainDb = info.bands[i] * 20;
            // Centre frequencies are capped at 0.45 of the rate (19845 Hz), which keeps w under pi
            // so sin(w), and with it alpha, stays positive.
            double f = Math.min(RMEQFilterInfo.FREQUENCIES[i], RATE * 0.45);
            // alpha sets the bandwidth from Q = 1.41, about one octave; at 1 kHz, w is about
            // 0.1425 rad and alpha about 0.0504.
            double a = Math.pow(10, gainDb / 40), w = 2 * Math.PI * f / RATE, alpha = Math.sin(w) / (2 * 1.41);
            double a0 = 1 + alpha / a;
            // b1 equals a1 for a peaking filter; at 0 dB gain a = 1, so numerator and denominator
            // match and the band passes the signal unchanged.
            eq[i] = new double[]{(1 + alpha * a) / a0, -2 * Math.cos(w) / a0, (1 - alpha * a) / a0,
                    -2 * Math.cos(w) / a0, (1 - alpha / a) / a0};
        }
    }

    void setReverb(RMReverbFilterInfo info) {
        reverb = info == null ? null : new Reverb(info);
    }

    void setDelay(RMDelayFilterInfo info) {
        if (info == null) {
            delayBuf = null;
            return;
        }
        // delayLength scales the maximum delay in seconds into frames, held at one frame or more
        // so the ring always has a slot.
        delayLen = Math.max(1, (int) (info.delayLength * RMDelayFilterInfo.MAX_DELAY_SECONDS * RATE));
        delayBuf = new float[delayLen * 2];
        delayPos = 0;
        // Clamped to 0..0.95 so every repeat is quieter than the last and the echo always dies
        // away.
        feedback = Math.min(0.95f, Math.max(0, info.feedback));
        wet = info.wetMix;
        dry = info.dryMix;
    }

    boolean isEmpty() {
        return eq == null && reverb == null && delayBuf == null;
    }

    /**
     * Sample (frame i, channel ch) sits at i*2+ch, so buf must hold at least frames*2 floats.
     */
    void process(float[] buf, int frames) {
        if (eq != null) {
            for (int b = 0; b < 10; b++) {
                double[] c = eq[b];
                for (int ch = 0; ch < 2; ch++) {
                    double[] s = eqState[b * 2 + ch];
                    // Direct form I: s holds x[n-1], x[n-2], y[n-1] and y[n-2], shifted after each
                    // sample.
                    for (int i = 0; i < frames; i++) {
                        double x = buf[i * 2 + ch];
                        double y = c[0] * x + c[1] * s[0] + c[2] * s[1] - c[3] * s[2] - c[4] * s[3];
                        s[1] = s[0];
                        s[0] = x;
                        s[3] = s[2];
                        s[2] = y;
                        buf[i * 2 + ch] = (float) y;
                    }
                }
            }
        }
        if (reverb != null) reverb.process(buf, frames);
        if (delayBuf != null) {
            for (int i = 0; i < frames; i++) {
                for (int ch = 0; ch < 2; ch++) {
                    float x = buf[i * 2 + ch], d = delayBuf[delayPos * 2 + ch];
                    // The slot stores the input plus the fed-back echo, so a sample written now
                    // returns delayLen frames later, scaled by feedback on each further pass.
                    delayBuf[delayPos * 2 + ch] = x + d * feedback;
                    // The echo d was read before this write, so the output hears the signal from
                    // delayLen frames ago.
                    buf[i * 2 + ch] = x * dry + d * wet;
                }
                if (++delayPos >= delayLen) delayPos = 0;
            }
        }
    }

    /** Comb filters with damping and all-pass diffusers per channel (the right one slightly detuned). */
    private static final class Reverb {
        /**
         * Comb and all-pass lengths in samples at 44.1 kHz; room size scales the combs only, not
         * the all-passes.
         */
        private static final int[] COMBS = {1116, 1188, 1277, 1356, 1422, 1491, 1557, 1617};
        private static final int[] ALLPASSES = {556, 441, 341, 225};
        /**
         * Added to every right-channel line so the two channels' tails differ.
         */
        private static final int SPREAD = 23;

        /**
         * Indexed ch*8+comb; combLow holds each comb's one-pole damping state.
         */
        final float[][] comb = new float[16][];
        final int[] combPos = new int[16];
        final float[] combLow = new float[16];
        final float[][] allpass = new float[8][];
        final int[] allpassPos = new int[8];
        final float[] pre;
        int prePos;
        final float roomFeedback, damp, wetGain, dryGain, width, toneLowCoef, toneHighCoef;
        final float[] toneState = new float[4];

        Reverb(RMReverbFilterInfo info) {
            // Room size 0 gives half-length combs and 100 gives 1.5 times the length. For example,
            // size 50 makes the first left comb (int)(1116*1.0)+1 = 1117 slots and the right one
            // 1140; the +1 keeps every line at least one slot long.
            float scale = 0.5f + info.mRoomSize / 100f;
            for (int ch = 0; ch < 2; ch++) {
                for (int i = 0; i < 8; i++) comb[ch * 8 + i] = new float[(int) ((COMBS[i] + ch * SPREAD) * scale) + 1];
                for (int i = 0; i < 4; i++) allpass[ch * 4 + i] = new float[ALLPASSES[i] + ch * SPREAD];
            }
            // Milliseconds to frames, at least one frame, doubled for interleaved L/R; for
            // example, 20 ms gives 882 frames, 1764 floats.
            pre = new float[Math.max(1, (int) (info.mPreDelay / 1000f * RATE)) * 2];
            // Reverberance 0 gives comb feedback 0.7 and 100 gives 0.98, below 1, so the tail
            // decays.
            roomFeedback = 0.7f + 0.28f * info.mReverberance / 100f;
            damp = 0.4f * info.mHfDamping / 100f;
            // Decibels to linear: 0 dB gives 1 and -6 dB about 0.5.
            wetGain = (float) Math.pow(10, info.mWetGain / 20.0);
            dryGain = (float) Math.pow(10, info.mDryGain / 20.0);
            width = info.mStereoWidth / 100f;
            // tone low 100 keeps all lows (no high-pass), tone high 100 keeps all highs (no low-pass)
            toneLowCoef = (float) Math.exp(-2 * Math.PI * (20 + (100 - info.mToneLow) * 3) / RATE);
            toneHighCoef = (float) Math.exp(-2 * Math.PI * (1000 + info.mToneHigh * 200) / RATE);
        }

        void process(float[] buf, int frames) {
            float[] out = new float[2];
            for (int i = 0; i < frames; i++) {
                float inL = buf[i * 2], inR = buf[i * 2 + 1];
                // Reads the frame written pre.length/2 frames ago before overwriting it, and sums
                // L and R into one send.
                float delayed = pre[prePos] + pre[prePos + 1];
                pre[prePos] = inL;
                pre[prePos + 1] = inR;
                prePos = (prePos + 2) % pre.length;
                // The average of both channels, scaled by 0.015, drives both channels' networks;
                // only the detuned line lengths make the two sides differ.
                float input = delayed * 0.5f * 0.015f;
                for (int ch = 0; ch < 2; ch++) {
                    float acc = 0;
                    for (int c = 0; c < 8; c++) {
                        int k = ch * 8 + c;
                        float[] line = comb[k];
                        float y = line[combPos[k]];
                        // One-pole low-pass inside the feedback loop: a larger damp keeps more of
                        // the old value, so high frequencies fade faster on each round trip.
                        combLow[k] = y * (1 - damp) + combLow[k] * damp;
                        line[combPos[k]] = input + combLow[k] * roomFeedback;
                        if (++combPos[k] >= line.length) combPos[k] = 0;
                        acc += y;
                    }
                    for (int a = 0; a < 4; a++) {
                        int k = ch * 4 + a;
                        float[] line = allpass[k];
                        float b = line[allpassPos[k]];
                        // All-pass with gain 0.5: it stores the input plus half the delayed value
                        // and outputs the delayed value minus the input.
                        line[allpassPos[k]] = acc + b * 0.5f;
                        acc = b - acc;
                        if (++allpassPos[k] >= line.length) allpassPos[k] = 0;
                    }
                    // tone: low-pass (tone high) then high-pass (tone low)
                    toneState[ch] = acc * (1 - toneHighCoef) + toneState[ch] * toneHighCoef;
                    float lp = toneState[ch];
                    toneState[2 + ch] = lp * (1 - toneLowCoef) + toneState[2 + ch] * toneLowCoef;
                    // The high-pass is the low-passed signal minus a slower low-pass of it.
                    out[ch] = lp - toneState[2 + ch];
                }
                // Width 1 sends each channel's tail only to its own side (w2 = 0); width 0 sends
                // both tails to both sides equally (w1 = w2 = wetGain/2).
                float w1 = wetGain * (width / 2 + 0.5f), w2 = wetGain * ((1 - width) / 2);
                buf[i * 2] = inL * dryGain + out[0] * w1 + out[1] * w2;
                buf[i * 2 + 1] = inR * dryGain + out[1] * w1 + out[0] * w2;
            }
        }
    }
}
