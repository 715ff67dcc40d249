/*
 * Both containers are thread-safe: the count changes atomically, and iterating over slots sees a
 * snapshot even while slots are added or removed.
 */
package visibility;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/** Counts active users of an indicator; the views in slots are shown while the count is positive. */
public final class VisibilityTracker {
    public final AtomicInteger activeCount = new AtomicInteger();
    public final CopyOnWriteArraySet<ViewSlot> slots = new CopyOnWriteArraySet<>();
}
