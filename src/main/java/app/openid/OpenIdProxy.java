/*
 * Wraps a remote binder; asBinder returns that field, which stays null until remote is assigned.
 */
package app.openid;

import android.os.IBinder;

/** Talks to an OpenID service in another process through its binder. */
public final class OpenIdProxy implements OpenIdInterface {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
