/*
 * Turns a stored integer into the EventPriority constant at that position in the enum's
 * declaration order, and rejects codes outside it.
 */
package prioritymap;

import eventpriority.EventPriority;

/** Maps stored priority codes to EventPriority. */
public final class PriorityCodes {
    private PriorityCodes() { }

    public static EventPriority fromCode(int code) {
        EventPriority[] values = EventPriority.values();
        // Valid codes run from 0 to values.length - 1; with three constants, both 3 and -1 throw.
        if (code < 0 || code >= values.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + code);
        }
        return values[code];
    }
}
