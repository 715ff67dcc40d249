/*
 * Immutable pairing of a font provider's result code with the font's uri.
 */
package fontprovider;

import android.net.Uri;

/**
 * A font a font provider returned: status 0 is a usable font at uri.
 */
public final class FontResult {
    public final int status;
    public final Uri uri;

    public FontResult(int status, Uri uri) {
        this.status = status;
        this.uri = uri;
    }
}
