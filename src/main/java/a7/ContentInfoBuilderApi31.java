/*
 * Static pass-throughs to the platform ContentInfo.Builder: f makes a builder from a clip and its
 * source, then k, m and l set flags, extras and the link Uri on that same builder, in any order,
 * before the caller builds it.
 */
package a7;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * Builder calls for the platform ContentInfo (API 31 and up).
 */
public final class ContentInfoBuilderApi31 {
    private ContentInfoBuilderApi31() {
    }

    public static ContentInfo.Builder f(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void k(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void m(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static void l(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }
}
