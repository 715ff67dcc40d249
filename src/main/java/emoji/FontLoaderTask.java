/*
 * Fetches an emoji font from a font provider and lets the owner detach the caller's callback. The
 * constructor keeps the application context, the request and the callback. fetchFont asks the
 * provider once and turns a failed status or an empty answer into an exception. release sets
 * callback to null while holding lock, so code that reads callback under the same lock sees either
 * the callback or null, never a half-finished change.
 */
package emoji;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import fontprovider.FontResult;
import loading.LoadCallback;

/**
 * Loads the emoji font named by request from its font provider for callback. callback is cleared
 * by release(), after which a running load is dropped.
 */
public final class FontLoaderTask {
    /**
     * Monitor for every read and write of callback.
     */
    public final Object lock = new Object();
    public final Context context;
    public final FontRequest request;
    public LoadCallback callback;

    public FontLoaderTask(Context context, FontRequest request, LoadCallback callback) {
        // Storing the application context means the task does not keep the passed context itself.
        this.context = context.getApplicationContext();
        this.request = request;
        this.callback = callback;
    }

    /** The first font the provider returns; a failed provider query throws. */
    public FontResult fetchFont() throws PackageManager.NameNotFoundException {
        // Blocking provider query with no cancellation signal; a missing provider package surfaces
        // as NameNotFoundException.
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        // Only the first returned font is used; any later entries are ignored.
        return new FontResult(fonts[0].getResultCode(), fonts[0].getUri());
    }

    public void release() {
        synchronized (lock) {
            callback = null;
        }
    }
}
