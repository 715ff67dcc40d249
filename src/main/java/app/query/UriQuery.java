/*
 * Set context and uri before calling; getDisplayName queries only the display-name column of the
 * first row.
 */
package app.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/** Reads the metadata a content provider reports for a Uri. */
public final class UriQuery {
    public Context context;
    public Uri uri;

    /** The provider's display name of the file, or null. */
    public String getDisplayName() {
        if (context == null || uri == null) return null;
        // try-with-resources closes the cursor on every path; a null cursor, an empty result or a
        // provider without that column all give null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                return index >= 0 ? cursor.getString(index) : null;
            }
        }
        return null;
    }
}
