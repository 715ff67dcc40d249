/*
 * Contract for starting an emoji metadata load that reports through a LoadCallback.
 */
package emoji;

import loading.LoadCallback;

/** Loads emoji metadata and reports to the callback. */
public interface MetadataLoader {
    void initialize(LoadCallback callback);
}
