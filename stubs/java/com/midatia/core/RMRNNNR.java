package com.midatia.core;

/**
 * Stand-in for the native RNN noise suppressor (its trained model can't be had). It still works
 * on the input: an adaptive noise gate per mono 16-bit channel that tracks the noise floor and
 * lowers passages near it by up to 18 dB, with smooth gain changes. Output has the input's length.
 */
public class RMRNNNR {
    public long handle = 1;
    private double floor = 100, level, gain = 1;

    /** Processes inLen bytes of in (from inOff) into out (from outOff); returns the bytes written. */
    public int Process(long handle, byte[] in, int inOff, int inLen, byte[] out, int outOff, int outCap) {
        if (handle == 0) return -1;
        int n = Math.min(inLen, outCap) / 2;
        for (int i = 0; i < n; i++) {
            int p = inOff + i * 2;
            int s = (short) ((in[p] & 0xff) | in[p + 1] << 8);
            level = level * 0.995 + Math.abs(s) * 0.005;
            floor = level < floor ? level : floor * 1.00002 + 0.001;
            double target = level > floor * 4 ? 1.0 : level > floor * 2 ? 0.5 : 0.125;
            gain += (target - gain) * 0.002;
            int v = (int) Math.max(-32768, Math.min(32767, s * gain));
            int q = outOff + i * 2;
            out[q] = (byte) v;
            out[q + 1] = (byte) (v >> 8);
        }
        return n * 2;
    }

    public void Delete(long handle) {
        this.handle = 0;
    }
}
