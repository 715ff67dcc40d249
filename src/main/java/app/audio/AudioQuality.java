/*
 * Reordering constants changes which preset each ordinal selects in configFor.
 */
package app.audio;

/** Export quality presets, highest first; the ordinal picks the preset in AudioConfig.configFor. */
public enum AudioQuality {
    UltraHigh,
    High,
    Medium,
    Low,
    Low2
}
