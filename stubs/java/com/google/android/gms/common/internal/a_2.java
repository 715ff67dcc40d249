package com.google.android.gms.common.internal;

import java.util.Collections;
import java.util.Set;

import accounts.AccountAccessor;

/**
 * Stand-in for Google Play services (gms, not available): a service client. There is no Play
 * services here, so it never has a service.
 */
public class a_2 {
    /** The scopes the client asks for. */
    public Set w = Collections.EMPTY_SET;

    /** Whether the client needs the user's sign-in. */
    public boolean l() {
        return false;
    }

    /** Asks for the remote service. */
    public void f(AccountAccessor accountAccessor, Set scopes) {
    }

    /** Disconnects, giving the reason. */
    public void b(String reason) {
    }
}
