/*
 * Holds a data object with two int positions, filled by one of four constructors: a byte array, a
 * record item, a fresh 256- or 4096-slot array, or a size with a thread count. size() treats the
 * positions as indexes into a 4096-slot ring.
 */
package com.midatia.core.RMRecordInfo;

public final class RingBuffer {
    public final int head;
    public final Object data;

    public final int tail;

    public RingBuffer(byte[] data, int size, int head) {
        this.data = data;
        this.tail = size;
        this.head = head;
    }

    public RingBuffer(int size, RecordItem data, int head) {
        this.tail = size;
        this.data = data;
        this.head = head;
    }

    public RingBuffer(int kind) {
        switch (kind) {
            case 2 -> {
                this.data = new RingBuffer[256];
                this.tail = 0;
                this.head = 0;
            }
            default -> {
                this.data = new float[4096];
                this.tail = 0;
                this.head = 0;
            }
        }
    }

    public RingBuffer(int size, int minThreads) {
        this.data = null;
        this.tail = size;
        int i = minThreads & 7;
        // Only the low three bits are kept and 0 becomes 8, so minThreads 10 gives 2 and 16 gives
        // 8.
        this.head = i == 0 ? 8 : i;
    }

    public int size() {
        synchronized (this) {
            // the write position has wrapped past the end of the 4096-slot buffer
            if (tail < head) {
                // For example, head 4000 and tail 100 give 4096 - 4000 + 100 = 196 filled slots.
                return 4096 - head + tail;
            }

            return tail - head;
        }
    }
}
