/*
 * Offers two ways to get a Typeface. g scores every font in a family entry against the requested
 * weight and italic flag, then loads the best by resource id. createFromFonts opens the first
 * successful provider result through the content resolver. Both return null instead of throwing on
 * a wrong entry type, a missing resource or an unreadable file.
 */
package app.audio.processing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * Builds a Typeface from a font-family resource entry. The entry's font closest to the asked
 * style (weight 700 for bold, italic flag) is loaded; null when none loads.
 */
public class v_2 {
    public Typeface g(Context context, Object entry, Resources resources, int style) {
        if (!(entry instanceof FontResourcesParserCompat.FontFamilyFilesResourceEntry)) {
            return null;
        }
        FontResourcesParserCompat.FontFileResourceEntry[] fonts =
                ((FontResourcesParserCompat.FontFamilyFilesResourceEntry) entry).getEntries();
        if (fonts == null || fonts.length == 0) {
            return null;
        }
        // Only the BOLD and ITALIC bits matter: weight 700 for bold, else 400.
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontResourcesParserCompat.FontFileResourceEntry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontResourcesParserCompat.FontFileResourceEntry font : fonts) {
            // The weight gap counts double and an italic mismatch adds 1, so weight outranks
            // italic. Example for bold italic: a weight-700 upright font scores 1, and a
            // weight-600 italic font scores 200.
            int score = Math.abs(font.getWeight() - weight) * 2 + (font.isItalic() == italic ? 0 : 1);
            // Strict less-than keeps the earliest font when scores tie.
            if (score < bestScore) {
                bestScore = score;
                best = font;
            }
        }
        try {
            return ResourcesCompat.getFont(context, best.getResourceId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Builds a Typeface from the first usable font a font provider returned; null when none loads. */
    public Typeface createFromFonts(Context context, fontprovider.FontResult[] fonts, int style) {
        if (fonts == null) return null;
        for (fontprovider.FontResult font : fonts) {
            // Skips entries that are null, report a nonzero status or lack a uri.
            if (font == null || font.status != 0 || font.uri == null) continue;
            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(font.uri, "r", null)) {
                if (pfd == null) continue;
                return new Typeface.Builder(pfd.getFileDescriptor()).build();
            } catch (IOException | RuntimeException e) {
                // try the next font
            }
        }
        return null;
    }
}
