/*
 * Abstract font-load callback: a takes a failure reason, b the loaded typeface.
 */
package i0;

import android.graphics.Typeface;

/**
 * Told when a requested font has loaded (b) or failed with a reason code (a).
 */
public abstract class b_2 {
    public abstract void a(int reason);

    public abstract void b(Typeface typeface);
}
