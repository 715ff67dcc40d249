/*
 * Carries one clip's drawable state in public fields and keeps a shared pool of spare instances,
 * so objects can be reused instead of allocated. obtain hands out a pooled instance or a new one.
 * recycle clears only streams and name before pooling, so every other field keeps its old value; a
 * caller of obtain must set every field it reads.
 */
package com.midatia.core;

import java.util.ArrayList;

/** A snapshot of one audio object (clip) on a track, for drawing. Positions are frames. */
public class RMAudioModel {
    /**
     * Shared by all threads and guarded by synchronizing on itself; holds at most 256 models.
     */
    private static final ArrayList<RMAudioModel> pool = new ArrayList<>();

    public int nTrackIndex;
    public int nAudioIndex;
    public String name;
    public long beginPos;
    public long endPos;
    public long lTrimLen;
    public long rTrimLen;
    public long fadeInLen;
    public long fadeOutLen;
    public boolean bFadeinOverlapped;
    public boolean bFadeOutOverlapped;
    public boolean active;
    public RMAudioModelStream[] streams;
    public int nState;

    public RMAudioModel() {
    }

    public RMAudioModel(long beginPos, long endPos, long fadeInLen, long fadeOutLen, boolean active, long lTrimLen,
                        long rTrimLen, boolean bFadeinOverlapped, boolean bFadeOutOverlapped, int nTrackIndex,
                        int nAudioIndex, String name, RMAudioModelStream[] streams, int nState) {
        this.beginPos = beginPos;
        this.endPos = endPos;
        this.fadeInLen = fadeInLen;
        this.fadeOutLen = fadeOutLen;
        this.active = active;
        this.lTrimLen = lTrimLen;
        this.rTrimLen = rTrimLen;
        this.bFadeinOverlapped = bFadeinOverlapped;
        this.bFadeOutOverlapped = bFadeOutOverlapped;
        this.nTrackIndex = nTrackIndex;
        this.nAudioIndex = nAudioIndex;
        this.name = name;
        this.streams = streams;
        this.nState = nState;
    }

    public static RMAudioModel obtain() {
        synchronized (pool) {
            // Taking from the tail means removal never shifts the rest of the list.
            return pool.isEmpty() ? new RMAudioModel() : pool.remove(pool.size() - 1);
        }
    }

    public static void recycle(RMAudioModel model) {
        if (model == null) return;
        // Dropping these references lets the stream array and name be collected while the model
        // waits in the pool.
        model.streams = null;
        model.name = null;
        synchronized (pool) {
            // Once 256 models are pooled, further ones are left to the garbage collector.
            if (pool.size() < 256) pool.add(model);
        }
    }

    /**
     * Null entries are skipped by recycle, so arrays with gaps are accepted.
     */
    public static void pushListToRecycle(RMAudioModel[] models) {
        if (models == null) return;
        for (RMAudioModel m : models) recycle(m);
    }
}
