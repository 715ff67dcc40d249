/*
 * Defines the two outcomes of a typeface load: success with the typeface, or an int failure
 * reason.
 */
package app.fontrequest;

import android.graphics.Typeface;

/** Receives a loaded typeface, or the reason it could not be loaded. */
public interface FontCallback {
    void deliver(Typeface typeface);

    void onFailed(int reason);
}
