/*
 * Filters interleaved little-endian 16-bit stereo frames in place, four bytes per frame. The low
 * field is one-pole low-pass state that is kept across calls, so consecutive buffers of one stream
 * join without a step. A new instance starts that filter at zero.
 */
package com.midatia.core.RMVocalRemove;

/**
 * Centre-channel removal of 16-bit stereo PCM in place: what both channels share (most often the
 * voice) is taken out. Method 0 keeps the side signal (L-R) on both channels; method 1 keeps
 * each side minus the centre; method 2 also keeps the low end (below ~200 Hz) of the mix.
 */
public class RMVocalRemove {
    public final int method;
    private double low;

    public RMVocalRemove(int method) {
        this.method = method;
    }

    public void process(byte[] buf, int len) {
        // One-pole smoothing factor for a 200 Hz cutoff at 44.1 kHz: 2π·200/44100 ≈ 0.0285, then
        // a/(a+1) ≈ 0.0277.
        double a = 2 * Math.PI * 200 / 44100.0;
        a = a / (a + 1);
        // A trailing partial frame, when len is not a multiple of 4, is left untouched.
        for (int i = 0; i + 3 < len; i += 4) {
            int l = (short) ((buf[i] & 0xff) | buf[i + 1] << 8);
            int r = (short) ((buf[i + 2] & 0xff) | buf[i + 3] << 8);
            double mid = (l + r) / 2.0, side = (l - r) / 2.0;
            double ol, or;
            if (method == 1) {
                ol = l - mid * 0.9;
                or = r - mid * 0.9;
            } else {
                ol = side;
                or = -side;
            }
            if (method == 2) {
                low += a * (mid - low);
                ol += low;
                or += low;
            }
            // Clamped before narrowing, because adding the low band in method 2 can push the sum
            // past the 16-bit range.
            int vl = (int) Math.max(-32768, Math.min(32767, ol));
            int vr = (int) Math.max(-32768, Math.min(32767, or));
            buf[i] = (byte) vl;
            buf[i + 1] = (byte) (vl >> 8);
            buf[i + 2] = (byte) vr;
            buf[i + 3] = (byte) (vr >> 8);
        }
    }
}
