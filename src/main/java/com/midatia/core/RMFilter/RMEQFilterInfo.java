/*
 * Stores ten band gains and a preset number, converting dB to the stored fraction at construction.
 * copy and copyValueFrom fill this object's own array rather than sharing the source's.
 */
package com.midatia.core.RMFilter;

/**
 * Settings of the 10-band graphic EQ (31 Hz .. 16 kHz, one octave apart). A band's gain is kept
 * as a fraction of 20 dB: -1 .. 1 is -20 dB .. +20 dB. nType names the preset the bands came from.
 */
public class RMEQFilterInfo {
    /** Centre frequencies of the bands, in Hz. */
    public static final float[] FREQUENCIES = {31.25f, 62.5f, 125f, 250f, 500f, 1000f, 2000f, 4000f, 8000f, 16000f};

    public float[] bands = new float[10];
    public int nType;

    public RMEQFilterInfo() {
    }

    public RMEQFilterInfo(int nType, float... dB) {
        this.nType = nType;
        // For example, 6 dB is stored as 0.3; missing trailing values stay at 0, and extra ones
        // are ignored.
        for (int i = 0; i < bands.length && i < dB.length; i++) bands[i] = dB[i] / 20f;
    }

    public void copyValueFrom(RMEQFilterInfo other) {
        if (other == null) return;
        nType = other.nType;
        System.arraycopy(other.bands, 0, bands, 0, bands.length);
    }

    public RMEQFilterInfo copy() {
        RMEQFilterInfo c = new RMEQFilterInfo();
        c.copyValueFrom(this);
        return c;
    }

    /** True when every band is at 0 dB. */
    public boolean isFlat() {
        // A tolerance of 0.0005 (0.01 dB) absorbs float rounding from dB conversion.
        for (float b : bands) if (Math.abs(b) > 0.0005f) return false;
        return true;
    }
}
