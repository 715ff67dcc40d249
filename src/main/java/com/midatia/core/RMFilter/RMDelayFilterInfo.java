/*
 * Holds echo settings in public fields. The defaults are a 0.5 s delay (0.25 × 2 s), 0.4 feedback,
 * half wet and full dry. copyValueFrom overwrites all four values, and copy builds an independent
 * instance from them.
 */
package com.midatia.core.RMFilter;

/**
 * Settings of the echo: delayLength is a fraction of 2 s (0..1), feedback, wetMix and dryMix are
 * 0..1.
 */
public class RMDelayFilterInfo {
    public static final float MAX_DELAY_SECONDS = 2f;

    public float delayLength = 0.25f;
    public float feedback = 0.4f;
    public float wetMix = 0.5f;
    public float dryMix = 1f;

    public RMDelayFilterInfo() {
    }

    public void copyValueFrom(RMDelayFilterInfo o) {
        if (o == null) return;
        delayLength = o.delayLength;
        feedback = o.feedback;
        wetMix = o.wetMix;
        dryMix = o.dryMix;
    }

    public RMDelayFilterInfo copy() {
        RMDelayFilterInfo c = new RMDelayFilterInfo();
        c.copyValueFrom(this);
        return c;
    }
}
