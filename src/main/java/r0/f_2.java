/*
 * The setters come before build, which returns the payload as a g_2.
 */
package r0;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builds a content payload: flags (z), extras, link URI (s), then build.
 */
public interface f_2 {
    g_2 build();

    void z(int flags);

    void setExtras(Bundle extras);

    void s(Uri linkUri);
}
