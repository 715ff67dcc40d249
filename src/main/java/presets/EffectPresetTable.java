/*
 * Keeps one fixed array of three presets, each a title resource, a detail resource and a mode
 * number.
 */
package presets;

import com.midatia.newstudio_android_cn.R;

/**
 * The centre-cut (vocal removal) presets offered by the centre-cut dialog. mode is the method
 * passed to RMVocalRemove: 0 cancels what both channels share, 1 does the same but keeps the low
 * frequencies (bass and kick usually sit in the centre), 2 removes the centre in the frequency
 * domain, bin by bin.
 */
public final class EffectPresetTable {
    public final int title;
    public final int detail;
    public final int mode;

    /**
     * The mode values 0, 1 and 2 equal the entries' array indices.
     */
    private static final EffectPresetTable[] PRESETS = {
            new EffectPresetTable(R.string.center_cut_classic, R.string.center_cut_classic_detail, 0),
            new EffectPresetTable(R.string.center_cut_keep_bass, R.string.center_cut_keep_bass_detail, 1),
            new EffectPresetTable(R.string.center_cut_spectral, R.string.center_cut_spectral_detail, 2),
    };

    public EffectPresetTable(int title, int detail, int mode) {
        this.title = title;
        this.detail = detail;
        this.mode = mode;
    }

    /**
     * Returns the same array object on every call; no copy is made.
     */
    public static EffectPresetTable[] presets() {
        return PRESETS;
    }
}
