package com.midatia.core.RMRuomu;

/**
 * Stand-in for the native RMRuomu library, an undisclosed licence/unlock hook of the original
 * engine whose behaviour can't be known. Its calls change nothing here; no check depends on them.
 */
public final class RMRuomu {
    private RMRuomu() {
    }

    public static void FxS() {
    }

    public static void Exp(long millis) {
    }
}
