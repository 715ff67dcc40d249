/*
 * Builds a SpannableString from the source text, so later spans go on the copy and not on the
 * source.
 */
package textspan;

import android.text.Spannable;
import android.text.SpannableString;

/**
 * A spannable copy of a text to which spans are added.
 */
public final class SpannableWrapper extends SpannableString {
    public SpannableWrapper(Spannable source) {
        super(source);
    }
}
