/*
 * Holds the encoder bundle and read timeout of the event backend, both fixed when the object is
 * built.
 */
package backend;

import encoders.EncoderBundle;

/** The event transport's HTTP backend settings. No backend is configured in this build. */
public final class CctBackend {
    public final EncoderBundle encoder;
    public final int readTimeout;

    public CctBackend(EncoderBundle encoder, int readTimeout) {
        this.encoder = encoder;
        this.readTimeout = readTimeout;
    }
}
