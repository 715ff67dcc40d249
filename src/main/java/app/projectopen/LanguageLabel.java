/*
 * Both lookups turn an id into an index by subtracting one, so LABELS and LOCALES must stay
 * parallel and in the same order.
 */
package app.projectopen;

import java.util.Locale;

import com.midatia.newstudio_android_cn.R;

/**
 * App languages, stored as ids 1..12 (id 1 follows the system). labelFor gives the name shown in
 * settings and toLocale the locale the resources switch to.
 */
public final class LanguageLabel {
    private LanguageLabel() { }

    private static final int[] LABELS = {
            R.string.lang_system, R.string.lang_zh_hans, R.string.lang_zh_hant, R.string.lang_en,
            R.string.lang_ja, R.string.lang_ko, R.string.lang_fr, R.string.lang_de,
            R.string.lang_es, R.string.lang_ru, R.string.lang_it, R.string.lang_pt,
    };

    private static final Locale[] LOCALES = {
            null, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH,
            Locale.JAPANESE, Locale.KOREAN, Locale.FRENCH, Locale.GERMAN,
            new Locale("es"), new Locale("ru"), Locale.ITALIAN, new Locale("pt"),
    };

    public static int labelFor(int language) {
        int index = language - 1;
        // Ids outside 1..12 fall back to the system label; e.g. id 4 gives index 3, the English
        // label.
        return index >= 0 && index < LABELS.length ? LABELS[index] : LABELS[0];
    }

    public static Locale toLocale(int language) {
        int index = language - 1;
        Locale locale = index >= 0 && index < LOCALES.length ? LOCALES[index] : null;
        // Id 1 maps to a null locale, and unknown ids to none, so both resolve to the device
        // default locale.
        return locale != null ? locale : Locale.getDefault();
    }
}
