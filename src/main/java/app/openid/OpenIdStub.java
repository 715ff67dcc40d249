/*
 * Holds one static counter shared process-wide; the class cannot be instantiated.
 */
package app.openid;

/** State of the OpenID binding: 0 before any bind was tried. */
public final class OpenIdStub {
    public static int initState = 0;

    private OpenIdStub() {
    }
}
