/*
 * Pairs one reentrant lock with a count of the threads that want it, starting at zero.
 */
package cache;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock for one key, counted by the threads waiting on or holding it.
 */
public final class KeyLock {
    public final Lock lock = new ReentrantLock();
    public int interestedThreads;
}
