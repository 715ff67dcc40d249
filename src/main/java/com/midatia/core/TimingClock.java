/*
 * Holds one process-wide AtomicLong, so increments from any thread never hand out the same number
 * twice.
 */
package com.midatia.core;

import java.util.concurrent.atomic.AtomicLong;

/** The sequence of play/record stream requests: each start or stop takes the next number. */
public final class TimingClock {
    public static final AtomicLong counter = new AtomicLong(0);

    private TimingClock() {
    }
}
