package com.google.android.gms.internal.play_billing;

import java.util.HashMap;

/** Stand-in for Google Play Billing's internal immutable map (Play Billing is not available). */
public final class n_2 extends HashMap<Integer, a_2> {
}
