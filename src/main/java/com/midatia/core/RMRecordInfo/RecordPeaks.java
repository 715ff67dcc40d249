/*
 * Builds a min/max summary of 16-bit stereo PCM as it arrives and resamples it for drawing. append
 * folds each frame into the current 256-frame block and opens a new block every 256 frames.
 * readPeaks merges the blocks that fall under each pixel. Both methods synchronize on the
 * instance, so one thread can append while another reads.
 */
package com.midatia.core.RMRecordInfo;

/**
 * Peaks of the take being recorded, kept while it records so the track can draw it live: for each
 * block of 256 frames the min and max of the left and right channel (4 shorts a block).
 */
public final class RecordPeaks {
    public static final int BLOCK_FRAMES = 256;

    /**
     * Starts with room for 1024 blocks and doubles when full; blocks counts the 4-short entries in
     * use.
     */
    private short[] peaks = new short[4 * 1024];
    private int blocks;
    /**
     * Carried across calls, so a buffer that ends mid-block is continued by the next append.
     */
    private int framesInBlock;

    /** Adds 16-bit stereo PCM (4 bytes a frame). */
    public synchronized void append(byte[] pcm, int length) {
        // i + 3 < length drops a trailing partial frame: a length of 10 handles the frames at 0
        // and 4 and ignores the last 2 bytes.
        for (int i = 0; i + 3 < length; i += 4) {
            // Little-endian: the low byte is masked to stay unsigned, and the high byte's sign
            // becomes the sample's sign.
            short left = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            short right = (short) ((pcm[i + 2] & 0xff) | (pcm[i + 3] << 8));
            // The first frame of a block sets both its min and its max.
            if (framesInBlock == 0) {
                if ((blocks + 1) * 4 > peaks.length) {
                    short[] grown = new short[peaks.length * 2];
                    System.arraycopy(peaks, 0, grown, 0, blocks * 4);
                    peaks = grown;
                }
                int at = blocks * 4;
                peaks[at] = left;
                peaks[at + 1] = left;
                peaks[at + 2] = right;
                peaks[at + 3] = right;
                blocks++;
            } else {
                int at = (blocks - 1) * 4;
                if (left < peaks[at]) peaks[at] = left;
                if (left > peaks[at + 1]) peaks[at + 1] = left;
                if (right < peaks[at + 2]) peaks[at + 2] = right;
                if (right > peaks[at + 3]) peaks[at + 3] = right;
            }
            framesInBlock = (framesInBlock + 1) % BLOCK_FRAMES;
        }
    }

    /**
     * Fills out with up to count frames of peaks (min L, max L, min R, max R), each covering
     * framesPerPixel frames starting at frame offset of the take. Returns how many were filled;
     * it stops where the recorded part ends.
     */
    public synchronized int readPeaks(short[] out, int count, double framesPerPixel, long offset) {
        int filled = 0;
        // Counts whole blocks, so a block still being filled counts as fully recorded.
        long recorded = (long) blocks * BLOCK_FRAMES;
        for (int i = 0; i < count && (i + 1) * 4 <= out.length; i++) {
            // E.g. framesPerPixel 512 and offset 0: pixel 1 spans frames 512 to 1023, so first = 2
            // and last = 1023 / 256 = 3, merging blocks 2 and 3.
            long from = offset + (long) (i * framesPerPixel);
            long to = offset + (long) ((i + 1) * framesPerPixel);
            if (from >= recorded) {
                break;
            }
            from = Math.max(0L, from);
            int first = (int) (from / BLOCK_FRAMES);
            // When a pixel covers less than one block, last is raised to first so the pixel still
            // reads a block; it is also capped at the last recorded block.
            int last = (int) Math.min(blocks - 1, Math.max(first, (to - 1) / BLOCK_FRAMES));
            short minL = Short.MAX_VALUE, maxL = Short.MIN_VALUE, minR = Short.MAX_VALUE, maxR = Short.MIN_VALUE;
            for (int b = first; b <= last; b++) {
                int at = b * 4;
                if (peaks[at] < minL) minL = peaks[at];
                if (peaks[at + 1] > maxL) maxL = peaks[at + 1];
                if (peaks[at + 2] < minR) minR = peaks[at + 2];
                if (peaks[at + 3] > maxR) maxR = peaks[at + 3];
            }
            out[i * 4] = minL;
            out[i * 4 + 1] = maxL;
            out[i * 4 + 2] = minR;
            out[i * 4 + 3] = maxR;
            filled++;
        }
        return filled;
    }
}
