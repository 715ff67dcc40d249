/*
 * Callback pair: onLoaded receives the loaded ClipZipContext, onFailed the throwable.
 */
package loading;

import app.clipzip.ClipZipContext;

/**
 * Told when an emoji font and its metadata finished loading, or why loading failed.
 */
public interface LoadCallback {
    void onLoaded(ClipZipContext loaded);

    void onFailed(Throwable error);
}
