/*
 * Wraps one JSON encoder configuration object, kept as given, for building upload batches.
 */
package encoders;

/** Holds the JSON encoder configuration used for upload batches. */
public final class EncoderBundle {
    public final Object config;

    public EncoderBundle(Object config) {
        this.config = config;
    }
}
