/*
 * Allocates the ring once at construction with blocks times BLOCK_BYTES bytes, so 8 blocks make an
 * 8192-byte ring.
 */
package mixing;

import com.midatia.core.rmaudio.AudioRingBuffer;

/**
 * The mic monitor ring: recorded PCM goes in as it arrives and is mixed into the output one
 * 1024-byte block at a time. It holds blocks such blocks, so the monitor lags the input by at
 * most that much.
 */
public final class MixSource {
    public static final int BLOCK_BYTES = 1024;

    public final Object buffer;

    public MixSource(int blocks) {
        this.buffer = new AudioRingBuffer(blocks * BLOCK_BYTES);
    }
}
