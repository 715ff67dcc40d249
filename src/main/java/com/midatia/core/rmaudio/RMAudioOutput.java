/*
 * Plays audio pulled from a RecordPipeline. A thread running renderTask loops until released: it
 * asks listener.mixMicInput for a block, writes it to the AudioTrack, advances the frame counters
 * and every few blocks posts message 16 to the owner's handler. Other threads steer it through the
 * volatile state, pauseRequested and released flags, so the loop idles rather than exits while
 * paused or stopped. The loop re-reads track for every block and stops once it is null.
 */
package com.midatia.core.rmaudio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import recorder.service.RecordPipeline;

/**
 * The audio output: an AudioTrack (44.1 kHz 16-bit stereo) fed by a render thread that asks the
 * listener for blocks of 256 frames. state: 1 stopped, 2 started but paused, 3 playing. The
 * fields are set by the record service under lock.
 */
public final class RMAudioOutput {
    public static final int BLOCK_FRAMES = 256;
    public final ReentrantLock lock = new ReentrantLock();
    public RecordPipeline listener;
    public AudioTrack track;
    public volatile int state = 1;
    public volatile boolean pauseRequested;
    public volatile boolean released;
    public long writtenFrames, renderedFrames, startTimeMillis, requestId, requestNanos, startNanos, lastRenderNanos;
    public long startHeadPosition;
    public volatile long outputPosition;
    public Thread renderThread;
    public final Runnable renderTask = this::render;

    public RMAudioOutput() {
        int min = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // At least 8 blocks (8192 bytes, about 46 ms), so the track has room beyond a single
        // block.
        int size = Math.max(min, BLOCK_FRAMES * 4 * 8);
        try {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        } catch (RuntimeException e) {
            // With no track, the render loop exits at its first write.
            track = null;
        }
    }

    /** The render loop: while not released, fills blocks from the listener and writes them. */
    private void render() {
        ByteBuffer block = ByteBuffer.allocate(BLOCK_FRAMES * 4);
        // A device's AudioTrack blocks a write while its buffer is full, so the mix is pulled at
        // the playback rate. Where write returns at once, the loop keeps that pace itself.
        long paceStart = 0L, paceFrames = 0L;
        while (!released) {
            if (pauseRequested || state != 3 || listener == null) {
                // Resetting the pace clock makes the next playing stretch start its own count
                // instead of catching up on the idle time.
                paceStart = 0L;
                SystemClock.sleep(2);
                continue;
            }
            if (paceStart == 0L) {
                paceStart = System.nanoTime();
                paceFrames = 0L;
            }
            // Frames written minus the frames the elapsed time would have played; for example,
            // 3000 frames written after 20 ms (882 frames) is 2118 ahead.
            long ahead = paceFrames - (System.nanoTime() - paceStart) * 44100L / 1000000000L;
            // More than 8 blocks (2048 frames) ahead means sleeping off the excess; 2118 ahead
            // sleeps max(1, 70*1000/44100) = 1 ms.
            if (ahead > BLOCK_FRAMES * 8) {
                SystemClock.sleep(Math.max(1L, (ahead - BLOCK_FRAMES * 8) * 1000L / 44100L));
                continue;
            }
            block.clear();
            int frames = listener.mixMicInput(block);
            if (frames <= 0) {
                // With nothing mixed, a block of silence keeps the track fed and the counters
                // moving.
                java.util.Arrays.fill(block.array(), (byte) 0);
                frames = BLOCK_FRAMES;
            }
            AudioTrack t = track;
            if (t == null) break;
            int written = t.write(block.array(), block.arrayOffset(), frames * 4);
            // Counters advance by what the track accepted, which can be less than the block.
            if (written > 0) {
                writtenFrames += written / 4;
                renderedFrames += written / 4;
                outputPosition += written / 4;
                paceFrames += written / 4;
                lastRenderNanos = System.nanoTime();
            }
            // About every 35 ms of output the record service moves the cursor and checks the end.
            android.os.Handler h = listener.owner.handler;
            // Fires when renderedFrames enters a new 1536-frame span; the hasMessages check keeps
            // at most one message 16 queued.
            if (renderedFrames % (BLOCK_FRAMES * 6) < BLOCK_FRAMES && !h.hasMessages(16)) h.sendEmptyMessage(16);
        }
    }

    /** Stops the thread and frees the track. */
    public void release() {
        // Under the same lock the record service uses for these fields; released makes the render
        // loop exit, and the null track stops a loop that is between checks.
        lock.lock();
        try {
            released = true;
            state = 1;
            if (track != null) {
                track.release();
                track = null;
            }
        } finally {
            lock.unlock();
        }
    }
}
