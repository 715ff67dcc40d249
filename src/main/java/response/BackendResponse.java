/*
 * Immutable upload outcome; all three values are fixed at construction, and redirectUrl is not
 * checked for null.
 */
package response;

import java.net.URL;

/** Outcome of an upload: HTTP status, redirect target, and how long to wait before the next one. */
public final class BackendResponse {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public BackendResponse(int code, URL redirectUrl, long nextRequestMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
    }
}
