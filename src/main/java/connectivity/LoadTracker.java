/*
 * A plain state holder with no methods. Code outside it reads and changes the running set, the
 * pending list and the pause flag.
 */
package connectivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import request.LoadRequest;

/**
 * The loads of one screen: those running, and those waiting while loading is paused.
 */
public class LoadTracker {
    /**
     * Backed by a WeakHashMap, so a running request held nowhere else can drop out of this set.
     * The pending list, by contrast, holds strong references.
     */
    public final Set<LoadRequest> requests = Collections.newSetFromMap(new WeakHashMap<>());
    public final List<LoadRequest> pendingRequests = new ArrayList<>();
    public boolean paused;
}
