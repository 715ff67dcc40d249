package recorder.service;

import java.util.ArrayList;

/**
 * levelQueues holds one queue of level pairs per track, indexed by track number.
 */
public final class LevelQueueHolder {
    public static final q0.d_2 levelCache = new q0.d_2(512);
    public final ArrayList levelQueues = new ArrayList<>();
}
