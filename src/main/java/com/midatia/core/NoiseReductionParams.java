/*
 * Three public settings with defaults of 12 dB, 6 dB and 3 bands, which callers may change.
 */
package com.midatia.core;

/** Settings of a profile noise reduction: how far noise is lowered (dB), the sensitivity (dB over the profile) and the frequency smoothing (bands). */
public class NoiseReductionParams {
    public float reductionDb = 12f;
    public float sensitivity = 6f;
    public int smoothingBands = 3;
}
