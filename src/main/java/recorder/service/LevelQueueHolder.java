/*
 * Holds per-track level queues and a shared pool that recycles up to 512 level pairs.
 */
package recorder.service;

import java.util.ArrayList;

public final class LevelQueueHolder {
    public static final androidx.core.util.Pools.SynchronizedPool levelCache = new androidx.core.util.Pools.SynchronizedPool<>(512);
    public final ArrayList levelQueues = new ArrayList<>();
}
