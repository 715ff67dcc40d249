/*
 * Holds only the shared state of a fixed-size byte ring with no methods, so every reader and
 * writer must take lock, wrap positions at capacity and keep size in step themselves.
 */
package com.midatia.core.rmaudio;

import java.util.concurrent.locks.ReentrantLock;

/** A byte ring of recorded audio (for the mic monitor): size bytes wait at readPos; writers add at writePos. Guarded by lock. */
public final class AudioRingBuffer {
    public final ReentrantLock lock = new ReentrantLock();
    public final byte[] data;
    public final int capacity;
    public int readPos;
    public int writePos;
    public int size;

    public AudioRingBuffer(int capacity) {
        this.capacity = capacity;
        this.data = new byte[capacity];
    }
}
