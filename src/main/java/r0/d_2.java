/*
 * Accessor-only contract over a content payload; it offers no way to change the values.
 */
package r0;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Read access to a content payload: its clip (c), flags (i), the platform object (k), source (t).
 */
public interface d_2 {
    ClipData c();

    int i();

    ContentInfo k();

    int t();
}
