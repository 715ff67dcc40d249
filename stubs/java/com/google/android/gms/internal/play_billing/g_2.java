package com.google.android.gms.internal.play_billing;

/** Stand-in for Google Play Billing's internal constants (Play Billing is not available). */
public final class g_2 {
    /** The billing library's log level for debug messages. */
    public static final int a = 3;

    private g_2() {
    }
}
