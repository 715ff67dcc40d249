/*
 * Holds an ArrayDeque queue with no capacity limit, empty at first; kind is stored unchanged.
 */
package pool;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Keeps released KeyLocks for reuse. kind 1 is the write-lock pool.
 */
public final class LockPool {
    public final int kind;
    public final Queue queue = new ArrayDeque();

    public LockPool(int kind) {
        this.kind = kind;
    }
}
