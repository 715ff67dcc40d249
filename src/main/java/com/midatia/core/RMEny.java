/*
 * Builds and reads a min/max waveform summary, so a display can draw any zoom level without
 * rescanning the audio. A writer folds each incoming frame into the pending block and writes every
 * full block to the next 8-byte slot after the 8-byte header. close writes the last partial block,
 * so a file is complete only after close. A reader counts the blocks from the file length and, for
 * each pixel, merges every block that the pixel's frame span touches.
 */
package com.midatia.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The waveform (energy envelope) file of an audio file: "&lt;audio&gt;.wfm". For every block of 64
 * frames it holds the left max, left min, right max and right min sample (4 little-endian shorts).
 * Mode 2 writes one from PCM (appendPCM, then close); mode 1 reads one. read() gives, for each
 * pixel of a given number of frames, the 4 values over that span.
 */
public class RMEny {
    public static final int BLOCK = 64;
    private static final int HEADER = 8;
    private final String path;
    private final int mode;
    private RandomAccessFile file;
    /**
     * Each block starts at the opposite extremes, so its first frame sets both the max and the
     * min.
     */
    private final short[] block = {Short.MIN_VALUE, Short.MAX_VALUE, Short.MIN_VALUE, Short.MAX_VALUE};
    private int blockFrames;
    private long blocks;

    public RMEny(String path, int mode) {
        this.mode = mode;
        String p = path == null ? "" : path;
        // Only a writer gets .wfm appended; a reader uses the path exactly as given.
        this.path = mode == 2 && !p.endsWith(".wfm") ? p + ".wfm" : p;
        // Callers check isOpen() right after constructing, in both modes.
        open();
    }

    /** Opens the file (a writer starts it anew); false when it can't be opened. */
    public synchronized boolean open() {
        // Calling open on an object that is already open does nothing, so a writer is never
        // truncated twice.
        if (file != null) return true;
        try {
            File f = new File(path);
            if (mode == 2) {
                // Creates any missing parent folders so the file can be made in a new location.
                File dir = f.getAbsoluteFile().getParentFile();
                if (dir != null) dir.mkdirs();
                file = new RandomAccessFile(f, "rw");
                // Truncation removes blocks of an earlier file that would otherwise remain past
                // the new end.
                file.setLength(0);
                // Header: the 4-byte magic, then the block size in frames as one byte, then three
                // zero bytes.
                file.write(new byte[]{'R', 'M', 'W', 'F', BLOCK, 0, 0, 0});
                blocks = 0;
                blockFrames = 0;
            } else {
                // A missing file, or one shorter than the header, is refused before it is opened.
                if (!f.isFile() || f.length() < HEADER) return false;
                file = new RandomAccessFile(f, "r");
                byte[] h = new byte[HEADER];
                file.readFully(h);
                if (h[0] != 'R' || h[1] != 'M' || h[2] != 'W' || h[3] != 'F') {
                    file.close();
                    file = null;
                    return false;
                }
                // The integer division ignores trailing bytes that do not fill an 8-byte record.
                blocks = (f.length() - HEADER) / 8;
            }
            return true;
        } catch (IOException e) {
            file = null;
            return false;
        }
    }

    public synchronized boolean isOpen() {
        return file != null;
    }

    /** Adds len bytes of 16-bit PCM with the given channel count (1 or 2). */
    public synchronized void appendPCM(byte[] buf, int off, int len, int channels) {
        if (file == null || mode != 2 || buf == null) return;
        // Any channel count other than 1 is handled as stereo.
        int ch = channels == 1 ? 1 : 2;
        int frameBytes = ch * 2;
        // A trailing partial frame in len is dropped, not carried into the next call, so callers
        // should pass whole frames.
        int frames = len / frameBytes;
        for (int i = 0; i < frames; i++) {
            int p = off + i * frameBytes;
            short l = (short) ((buf[p] & 0xff) | buf[p + 1] << 8);
            // Mono feeds the same sample to both sides, so the left and right columns match.
            short r = ch == 1 ? l : (short) ((buf[p + 2] & 0xff) | buf[p + 3] << 8);
            if (l > block[0]) block[0] = l;
            if (l < block[1]) block[1] = l;
            if (r > block[2]) block[2] = r;
            if (r < block[3]) block[3] = r;
            // Blocks are written as they fill, so memory holds only one block whatever the audio's
            // length.
            if (++blockFrames == BLOCK) flushBlock();
        }
    }

    private void flushBlock() {
        // An empty block is never written, so calling close right after a full block adds no extra
        // record.
        if (blockFrames == 0) return;
        byte[] b = new byte[8];
        for (int i = 0; i < 4; i++) {
            b[i * 2] = (byte) block[i];
            b[i * 2 + 1] = (byte) (block[i] >> 8);
        }
        try {
            // Seeking from the block count keeps the write position independent of any earlier
            // seeks.
            file.seek(HEADER + blocks * 8);
            file.write(b);
            // blocks advances only after a successful write; after a failure, the next block
            // reuses the slot.
            blocks++;
        } catch (IOException ignored) {
        }
        block[0] = Short.MIN_VALUE;
        block[1] = Short.MAX_VALUE;
        block[2] = Short.MIN_VALUE;
        block[3] = Short.MAX_VALUE;
        blockFrames = 0;
    }

    /**
     * Fills out with frames pixels of 8 bytes (left max, left min, right max, right min) starting at
     * frame start, each pixel spanning framesPerPixel frames; returns the pixels filled, -1 when
     * the file isn't open.
     */
    public synchronized int read(byte[] out, int frames, long start, double framesPerPixel) {
        if (file == null) return -1;
        // A non-positive scale is treated as one frame per pixel.
        if (framesPerPixel <= 0) framesPerPixel = 1;
        long total = blocks;
        int n = 0;
        byte[] b = new byte[8];
        try {
            // Stops after frames pixels, or when out has no room for another 8 bytes.
            for (; n < frames && n * 8 + 8 <= out.length; n++) {
                long a = (long) (start + n * framesPerPixel);
                long e = (long) (start + (n + 1) * framesPerPixel);
                // For example, with start 1000 and 100 frames per pixel, pixel 2 covers frames
                // 1200..1299, which is blocks 18..20; b1 is never below b0, so a pixel narrower
                // than a block still reads one block.
                long b0 = Math.max(0, a / BLOCK), b1 = Math.max(b0, (e - 1) / BLOCK);
                // A pixel that begins past the last block ends the loop, so the return value shows
                // how much of out holds data.
                if (b0 >= total) break;
                // A pixel that runs past the end reads only the blocks that exist.
                b1 = Math.min(b1, total - 1);
                int lmax = Short.MIN_VALUE, lmin = Short.MAX_VALUE, rmax = Short.MIN_VALUE, rmin = Short.MAX_VALUE;
                // A pixel's blocks are contiguous, so one seek followed by sequential reads covers
                // them.
                file.seek(HEADER + b0 * 8);
                for (long k = b0; k <= b1; k++) {
                    file.readFully(b);
                    short v0 = (short) ((b[0] & 0xff) | b[1] << 8), v1 = (short) ((b[2] & 0xff) | b[3] << 8);
                    short v2 = (short) ((b[4] & 0xff) | b[5] << 8), v3 = (short) ((b[6] & 0xff) | b[7] << 8);
                    lmax = Math.max(lmax, v0); lmin = Math.min(lmin, v1);
                    rmax = Math.max(rmax, v2); rmin = Math.min(rmin, v3);
                }
                // Output uses the same little-endian layout of four shorts as the file records.
                int o = n * 8;
                out[o] = (byte) lmax; out[o + 1] = (byte) (lmax >> 8);
                out[o + 2] = (byte) lmin; out[o + 3] = (byte) (lmin >> 8);
                out[o + 4] = (byte) rmax; out[o + 5] = (byte) (rmax >> 8);
                out[o + 6] = (byte) rmin; out[o + 7] = (byte) (rmin >> 8);
            }
        } catch (IOException e) {
            // After a read failure, the pixels already filled are still reported.
            return n;
        }
        return n;
    }

    /** Writes what is left and closes the file. */
    public synchronized void close() {
        if (file == null) return;
        // Flushing first writes the trailing partial block; a reader has nothing to flush.
        if (mode == 2) flushBlock();
        try {
            file.close();
        } catch (IOException ignored) {
        }
        file = null;
    }
}
