/*
 * Maps a preset type number to a 1-based id and keeps each id's name resource at index id minus
 * one.
 */
package mtui;

import com.midatia.newstudio_android_cn.R;

/**
 * Names of the EQ presets and labels of the ten EQ bands. A preset is known by the nType of its
 * RMEQFilterInfo (1..8); presetOf gives its id for EnumOrdinals (1-based), presetNameIds its name.
 */
public final class EQPresets {
    public static final String[] bandLabels = {"31", "62", "125", "250", "500", "1k", "2k", "4k", "8k", "16k"};

    public static final int[] presetNameIds = {
            R.string.a4_eq_bass_boost, R.string.a4_eq_bass_cut, R.string.a4_eq_treble_boost,
            R.string.a4_eq_treble_cut, R.string.a4_eq_vocal, R.string.a4_eq_pop, R.string.a4_eq_rock,
            R.string.a4_eq_classical,
    };

    private EQPresets() {
    }

    /** Id of the preset with this nType; unknown types count as the first preset. */
    public static int presetOf(int nType) {
        // Types 1 to 8 pass through unchanged, and anything else becomes 1: presetOf(5) is 5,
        // while presetOf(0) and presetOf(12) are 1.
        return nType >= 1 && nType <= presetNameIds.length ? nType : 1;
    }
}
