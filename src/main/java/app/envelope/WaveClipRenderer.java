/*
 * Turns an audio clip's streams into display frames of four shorts by reading cached waveform
 * files, then scaling the frames for volume envelope, track gain and fades. buildClip fills a
 * ClipInfo through fillFromStreams and then runs applyVolumeEnvelope, applyVolPan and
 * applyFadeRamp in that order, while buildFullClip only reads and fades. processFadeOverlap does
 * the same for a pair of overlapping clips and blends them into one chunk. Open waveform readers
 * live in a static least-recently-used map of at most 32 entries, shared by every instance and
 * guarded by cacheLock; release and evictEntry close them.
 */
package app.envelope;

import android.os.SystemClock;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMAudioModelStream;
import com.midatia.core.RMEny;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVolPanInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds waveform display buffers for audio clips from cached .wfm files.
 * Each frame takes 4 shorts: two for the left channel, two for the right.
 */
public final class WaveClipRenderer {
    public final RMPrj project;
    /**
     * Receives raw waveform bytes in fillFromStreams, 8 per frame, so it holds up to 16384 frames;
     * every fill on this instance reuses it.
     */
    public final byte[] scratchBuffer = new byte[131072];
    /**
     * Shared by every applyVolumeEnvelope call on this instance, which clears its fields and seeks
     * it before each use.
     */
    public final VolumeEnvelope volumeCursor;
    /**
     * Supplies the per-track left and right gains for applyVolPan; it is created only when the
     * constructor receives a project.
     */
    public RMVolPanInfo volPan;
    /**
     * Set by release; fillFromStreams reads it before taking cacheLock and again inside it, so no
     * reader is opened after release has cleared the cache.
     */
    public volatile boolean released;

    /**
     * Access order is on, so iteration starts at the least recently used path; fillFromStreams
     * evicts from that end once more than 32 paths are cached. Keys come from toWaveformPath.
     */
    public static final LinkedHashMap<String, CacheEntry> entryCache =
            new LinkedHashMap<String, CacheEntry>(32, 0.75f, true);
    /**
     * Guards entryCache and every reader in it, including reads through those readers.
     */
    public static final Object cacheLock = new Object();

    /**
     * Normalizes a path to the absolute form used as a cache key, adding .wfm only when it is
     * absent, so a source path and its .wfm path give the same key; null or empty input gives
     * null.
     */
    public static String toWaveformPath(String w) {
        if (w == null || w.length() == 0) return null;
        String s = new File(w).getAbsolutePath();
        if (!s.endsWith(".wfm")) s = s + ".wfm";
        return s;
    }

    /**
     * Moves p up to two grid cells of width s before the cell holding e, never below p. For p=100,
     * e=1000, s=64: floor(1000/64)=15 and (15-2)*64=832, so 832 is returned. An invalid s, or p at
     * or past e, returns p unchanged.
     */
    public static long snapStartToGrid(long p, long e, double s) {
        if (s <= 0 || !Double.isFinite(s) || p >= e) return p;
        double f = Math.floor(e / s);
        double m = (f - 2.0) * s;
        // Falls back to e on an overflowing product, since p < e here.
        if (!Double.isFinite(m)) return Math.max(p, e);
        return Math.max(p, (long) Math.floor(m));
    }

    /**
     * Scales n frames starting at short index o (a frame index times 4) by a linear gain: each
     * frame's four shorts use g, then g moves by s, up when i is true and down otherwise. A
     * fade-in with g=0, s=0.25, n=4 uses the gains 0, 0.25, 0.5 and 0.75. Results are truncated by
     * the short cast and not clamped.
     */
    public static void applyFadeRamp(short[] b, int o, int n, Boolean i, double g, double s) {
        for (int k = 0; k < n; k++) {
            int ri = k * 4 + o;
            b[ri] = (short) (b[ri] * g);
            b[ri + 1] = (short) (b[ri + 1] * g);
            b[ri + 2] = (short) (b[ri + 2] * g);
            b[ri + 3] = (short) (b[ri + 3] * g);
            g += i ? s : -s;
        }
    }

    /**
     * Closes and drops the cached reader for a path, accepting either the source or the .wfm path,
     * since both normalize to the same key; an unknown path does nothing.
     */
    public static void evictEntry(String w) {
        String k = toWaveformPath(w);
        if (k == null) return;
        synchronized (cacheLock) {
            CacheEntry e = entryCache.remove(k);
            if (e == null) return;
            if (e.engine != null) {
                e.engine.close();
                e.engine = null;
            }
        }
    }

    public WaveClipRenderer(RMPrj p) {
        // Index -1 is the same reset that applyVolumeEnvelope performs before seeking.
        VolumeEnvelope cursor = new VolumeEnvelope(0);
        cursor.index = -1;
        this.volumeCursor = cursor;
        this.project = p;
        if (p != null) volPan = new RMVolPanInfo(p);
    }

    /**
     * Fills frames from the clip start, without regard to the visible range, capped at 4096
     * frames; fades are applied directly, with no envelope or track gain.
     */
    public final ClipInfo buildFullClip(RMAudioModel m, float s) {
        long b = m.beginPos, e = m.endPos;
        project.getCurUnitPos();
        project.getPageRange();
        ClipInfo c = ClipInfoFactory.obtain();
        c.leftTrimmed = m.lTrimLen > 0;
        c.rightTrimmed = m.rTrimLen > 0;
        c.fadeInOverlapped = m.bFadeinOverlapped;
        c.fadeOutOverlapped = m.bFadeOutOverlapped;
        c.audioIndex = m.nAudioIndex;
        c.trackIndex = m.nTrackIndex;
        c.startX = (float) ((double) b / s);
        c.frameCount = (int) (e / s);
        c.active = m.active;
        c.beginX = m.beginPos / s;
        c.endX = m.endPos / s;
        c.fadeInEndX = (m.beginPos + m.fadeInLen) / s;
        c.fadeOutStartX = c.fadeOutOverlapped ? m.endPos / s : (m.endPos - m.fadeOutLen) / s;
        c.lTrimLen = m.lTrimLen;
        c.rTrimLen = m.rTrimLen;
        c.fadeInLen = m.fadeInLen;
        c.fadeOutLen = m.fadeOutLen;
        c.name = m.name;
        c.frameCount = Math.min(c.frameCount, 4096);
        long gf = 0;
        // Reads from clip offset 0, so frame 0 is the clip start; fewer frames come back when the
        // streams run short.
        c.frameCount = fillFromStreams(c.samples, c.frameCount, s, gf, m.streams);
        if (c.fadeInLen > 0) {
            // fc is the fade length in frames: fadeInLen 1000 at s=100 gives 10 frames with gains
            // 0, 0.1 up to 0.9.
            float fc = c.fadeInLen / s;
            int n = Math.min(c.frameCount, (int) fc);
            applyFadeRamp(c.samples, 0, n, true, 0.0, 1.0 / fc);
        }
        if (c.fadeOutLen > 0 && !c.fadeOutOverlapped) {
            // fs is the fade-out start relative to the clip start. The ramp begins at frame cf,
            // falls from 1 by 1/fc per frame and stops at the last filled frame; a cf past
            // frameCount makes n negative, and nothing is scaled.
            long fs = m.endPos - m.fadeOutLen - m.beginPos;
            float fc = c.fadeOutLen / s;
            int cf = (int) (fs / s);
            int n = Math.min((int) fc, c.frameCount - cf);
            applyFadeRamp(c.samples, cf * 4, n, false, 1.0, 1.0 / fc);
        }
        return c;
    }

    public final ClipInfo buildClipForProject(RMAudioModel m, float s, boolean v) {
        // Uses the project's current unit position and page range as the visible start and length.
        return buildClip(m, s, v, project.getCurUnitPos(), project.getPageRange());
    }

    public final ClipInfo buildClip(RMAudioModel m, float s, boolean v, long i, long d) {
        // Returns null for a null model, s<=0, an empty range, an empty model or a model wholly
        // outside [i, i+d).
        if (m == null || s <= 0) return null;
        long mb = m.beginPos, me = m.endPos;
        if (d <= 0 || me <= mb || me <= i || mb >= i + d) return null;
        long e, ie = i + d;
        long b = mb;
        // Pads the start to two frames before the visible start frame, never before the model:
        // i=1000, s=100, mb=0 gives (10-2)*100=800.
        if (mb < i) b = Math.max((long) (((long) (i / s) - 2L) * s), mb);
        e = me;
        // Pads the end to three frames past the visible end, capped at the model end: ie=3050,
        // s=100 gives (31+3)*100=3400.
        if (me > ie) e = Math.min((long) (((long) Math.ceil(ie / s) + 3L) * s), me);
        if (e <= b) return null;
        ClipInfo c = ClipInfoFactory.obtain();
        c.leftTrimmed = m.lTrimLen > 0;
        c.rightTrimmed = m.rTrimLen > 0;
        c.fadeInOverlapped = m.bFadeinOverlapped;
        c.fadeOutOverlapped = m.bFadeOutOverlapped;
        c.audioIndex = m.nAudioIndex;
        c.trackIndex = m.nTrackIndex;
        c.startX = (float) ((double) b / s);
        c.frameCount = (int) ((e - b) / s);
        c.active = m.active;
        c.beginX = m.beginPos / s;
        c.endX = m.endPos / s;
        c.fadeInEndX = (m.beginPos + m.fadeInLen) / s;
        c.fadeOutStartX = c.fadeOutOverlapped ? m.endPos / s : (m.endPos - m.fadeOutLen) / s;
        c.lTrimLen = m.lTrimLen;
        c.rTrimLen = m.rTrimLen;
        c.fadeInLen = m.fadeInLen;
        c.fadeOutLen = m.fadeOutLen;
        c.name = m.name;
        // Only the v branch uses this cap; without v, frameCount keeps the uncapped width and no
        // samples are filled.
        int cap = Math.min(c.frameCount, 4096);
        if (v) {
            // b - m.beginPos is the padded start as a clip offset, so frame 0 of samples is
            // position b.
            c.frameCount = fillFromStreams(c.samples, cap, s, b - m.beginPos, m.streams);
            // Adding lTrimLen converts that clip offset into the untrimmed-source coordinate that
            // applyVolumeEnvelope takes.
            long efs = b - m.beginPos + m.lTrimLen;
            RMVPModelInfo[] env = applyVolumeEnvelope(c.samples, c.frameCount, m, efs, s);
            long vs = m.lTrimLen, awl = Math.max(0L, m.endPos - m.beginPos);
            // The envelope end is the trim start plus the clip length, saturating at
            // Long.MAX_VALUE instead of overflowing.
            long ve = awl <= Long.MAX_VALUE - vs ? awl + vs : Long.MAX_VALUE;
            c.volumePoints = env;
            c.envelopeStart = m.lTrimLen;
            c.envelopeEnd = ve;
            c.samplesPerPixel = s;
            applyVolPan(c.samples, c.frameCount, m);
            if (c.fadeInLen > 0 && Math.max(m.beginPos, i) < Math.min(m.beginPos + m.fadeInLen, ie)) {
                float fc = c.fadeInLen / s;
                double g0 = 1.0 / fc;
                double g = 0.0;
                int fc2 = (int) fc;
                // When the clip began before i, the ramp starts at the fraction of the fade
                // already elapsed and covers the rest inside the range: fadeInLen 1000, s=100,
                // beginPos 0, i=400 gives g=0.4 and 6 frames.
                if (m.beginPos < i) {
                    g = (i - m.beginPos) / s * g0;
                    fc2 = (int) ((Math.min(ie, m.beginPos + m.fadeInLen) - i) / s);
                }
                fc2 = Math.min(c.frameCount, fc2);
                applyFadeRamp(c.samples, 0, fc2, true, g, g0);
            }
            if (c.fadeOutLen > 0 && !c.fadeOutOverlapped
                    && Math.max(m.endPos - m.fadeOutLen, i) < Math.min(m.endPos, ie)) {
                double g = 1.0;
                int fs, fc;
                double g0 = 1.0 / (c.fadeOutLen / s);
                long fadeStart = m.endPos - m.fadeOutLen;
                // A fade-out that starts inside the range begins at full gain at its frame offset
                // from b; one that starts before i begins at offset 0, with the gain already
                // lowered by the elapsed part.
                if (fadeStart >= i) {
                    fc = (int) ((Math.min(ie, m.endPos) - fadeStart) / s);
                    fs = (int) ((fadeStart - b) / s);
                } else {
                    fc = (int) ((Math.min(ie, m.endPos) - i) / s);
                    fs = 0;
                    g = 1.0 - (i - fadeStart) / s * g0;
                }
                fc = Math.min(fc, c.frameCount - fs);
                applyFadeRamp(c.samples, fs * 4, fc, false, g, g0);
            }
        }
        // At least two frames are always reported, even when fewer were filled.
        if (c.frameCount <= 1) c.frameCount = 2;
        return c;
    }

    /**
     * Scales the first two shorts of each of c frames by the track's left gain and the last two by
     * its right gain, clamping to ±32760. A gain within 0.01 of 1 is skipped as unity.
     */
    public final void applyVolPan(short[] b, int c, RMAudioModel m) {
        int t = m.nTrackIndex;
        final double vol = volPan.getLeftGain(t);
        final double pan = volPan.getRightGain(m.nTrackIndex);
        if (Math.abs(vol - 1.0) > 0.01) {
            for (int i = 0; i < c; i++)
                for (int j = 0; j < 2; j++) {
                    int pp = i * 4 + j;
                    long nv = (long) (b[pp] * vol);
                    if (nv > 32760) nv = 32760;
                    else if (nv < -32760) nv = -32760;
                    b[pp] = (short) nv;
                }
        }
        if (Math.abs(pan - 1.0) > 0.01) {
            for (int i = 0; i < c; i++)
                for (int j = 2; j < 4; j++) {
                    int pp = i * 4 + j;
                    long nv = (long) (b[pp] * pan);
                    if (nv > 32760) nv = 32760;
                    else if (nv < -32760) nv = -32760;
                    b[pp] = (short) nv;
                }
        }
    }

    /** Builds the crossfade buffers for the fade-in region of m1 overlapping m2 within the visible range. */
    public final CrossFadeInfo processFadeOverlap(RMAudioModel m1, RMAudioModel m2, float s, long mb, long cl) {
        long b = m1.beginPos;
        long fe = b + m1.fadeInLen;
        long ce = mb + cl;
        // Produces no chunk when the fade-in [b, fe) misses the range [mb, mb+cl).
        if (fe <= mb || b >= ce) return null;
        // Reuses the first pooled chunk; a new chunk gets 20480-short arrays, room for 5120
        // frames.
        ArrayList pool = ChunkPool.pool;
        CrossFadeInfo chunk;
        if (pool.size() > 0) {
            chunk = (CrossFadeInfo) pool.get(0);
            pool.remove(0);
        } else {
            chunk = new CrossFadeInfo();
            chunk.incomingSamples = new short[20480];
            chunk.outgoingSamples = new short[20480];
        }
        // Bounds reach one frame before and two frames after the visible range
        long chunkBegin = b < mb ? Math.max((long) (((long) (mb / s) - 1L) * s), b) : b;
        long chunkEnd = fe > ce ? Math.min((long) (((long) (ce / s) + 2L) * s), fe) : fe;
        // startFrame is an absolute frame index, not relative to either clip.
        chunk.startFrame = (int) (chunkBegin / s);
        short[] fadeOut = chunk.outgoingSamples;
        short[] fadeIn = chunk.incomingSamples;
        chunk.frameCount = (int) ((chunkEnd - chunkBegin) / s);
        // m1 fills the incoming buffer and m2 the outgoing one, each read from the chunk start as
        // an offset into its own clip; fillFromStreams treats a negative offset as 0.
        chunk.incomingCount = fillFromStreams(fadeIn, chunk.frameCount, s, chunkBegin - m1.beginPos, m1.streams);
        chunk.outgoingCount = fillFromStreams(chunk.outgoingSamples, chunk.frameCount, s,
                chunkBegin - m2.beginPos, m2.streams);
        applyVolumeEnvelope(chunk.incomingSamples, chunk.incomingCount, m1,
                chunkBegin - m1.beginPos + m1.lTrimLen, s);
        applyVolumeEnvelope(chunk.outgoingSamples, chunk.outgoingCount, m2,
                chunkBegin - m2.beginPos + m2.lTrimLen, s);
        applyVolPan(fadeIn, chunk.incomingCount, m1);
        applyVolPan(fadeOut, chunk.outgoingCount, m1);
        // step is the per-frame gain change across the whole fade-in, and both ramps start
        // part-way when the chunk begins after b: a fade of 1000 at s=100 gives step 0.1, and a
        // chunk starting 300 after b starts outgoing at 0.7 and incoming at 0.3. The two gains sum
        // to 1 on every frame.
        double step = 1.0 / ((fe - b) / s);
        double outGain = chunkBegin != b ? 1.0 - (chunkBegin - b) / s * step : 1.0;
        applyFadeRamp(fadeOut, 0, chunk.outgoingCount, false, outGain, step);
        double inGain = chunkBegin != b ? (chunkBegin - b) / s * step : 0.0;
        applyFadeRamp(fadeIn, 0, chunk.incomingCount, true, inGain, step);
        return chunk;
    }

    /** Applies the clip's volume envelope points to c frames, starting at the trimmed clip position projFrame. */
    public final RMVPModelInfo[] applyVolumeEnvelope(short[] b, int c, RMAudioModel m, long projFrame, float s) {
        if (b == null || m == null || c <= 0 || s <= 0 || !Float.isFinite(s)) return null;
        // av is the clip length on the timeline.
        long av = Math.max(0L, m.endPos - m.beginPos);
        // Full source length; negative trims count as zero.
        long vs = Math.max(0L, m.lTrimLen), va = av <= Long.MAX_VALUE - vs ? av + vs : Long.MAX_VALUE;
        long vt = Math.max(0L, m.rTrimLen), vl = va <= Long.MAX_VALUE - vt ? va + vt : Long.MAX_VALUE;
        if (vl <= 0) return null;
        // vp and ss bound the source span of the c frames: c*s rounded up, at least 1, saturating
        // and clipped to the source length.
        long vp = Math.max(0L, Math.min(projFrame, vl));
        double te = Math.ceil((double) c * s);
        long vi = !Double.isFinite(te) || te >= Long.MAX_VALUE ?
            Long.MAX_VALUE : Math.max(1L, (long) te);
        long ss = vi > Long.MAX_VALUE - vp ? Long.MAX_VALUE : vp + vi;
        ss = Math.min(vl, ss);
        if (ss <= vp && vp > 0) {
            // Range collapsed at the end of the clip: widen it by one frame.
            ss = Math.min(vl, vp);
            vp--;
        }
        // Fetches points for that span first; if fewer than two come back, all of the clip's
        // points are used, and with fewer than two again the samples are left unchanged.
        RMVPModelInfo[] ei = ss > vp ? project.getAudioVPModelFromRange(
             m.nTrackIndex, m.nAudioIndex, vp, ss) : null;
        if (ei == null || ei.length < 2)
            ei = project.getAudioVPModel(m.nTrackIndex, m.nAudioIndex);
        if (ei == null || ei.length < 2) return ei;
        volumeCursor.extra = ei;
        volumeCursor.values = null;
        volumeCursor.times = null;
        volumeCursor.index = -1;
        volumeCursor.seek(projFrame);
        // values and times serve as the points before and after the current position; without such
        // a pair after seeking, no frame is scaled.
        if (volumeCursor.values == null || volumeCursor.times == null) return ei;
        long o = projFrame;
        short cv = 0;
        // cv is a volume with 400 as unity: 400 leaves samples unchanged, and 200 halves them.
        for (int i = 0; i < c; i++) {
            // Exact hits on a point take its volume; between points the volume is interpolated.
            if ((Boolean) volumeCursor.slots) {
                // Reached only while the cursor's slots flag is true; other frames pass through
                // unchanged.
                RMVPModelInfo ep = (RMVPModelInfo) volumeCursor.values;
                if (o == ep.lPos) {
                    cv = ep.sVolume;
                } else {
                    RMVPModelInfo ee = (RMVPModelInfo) volumeCursor.times;
                    if (o == ee.lPos) {
                        cv = ee.sVolume;
                    } else if (o > ep.lPos && o < ee.lPos) {
                        // Interpolation is integer and truncates: points (0, 400) and (1000, 200)
                        // at o=250 give 400 + 250*(-200)/1000 = 350, a gain of 0.875. Outside the
                        // pair, cv keeps the previous frame's value.
                        long dur = ee.lPos - ep.lPos;
                        cv = (short) (ep.sVolume + (short) ((o - ep.lPos) * (ee.sVolume - ep.sVolume) / dur));
                    }
                }
                // Scales all four shorts of the frame and clamps them to ±32760.
                float vol = cv / 400.0f;
                for (int j = 0; j < 4; j++) {
                    int pp = i * 4 + j;
                    int nv = (int) (b[pp] * vol);
                    if (nv > 32760) nv = 32760;
                    else if (nv < -32760) nv = -32760;
                    b[pp] = (short) nv;
                }
            }
            // o advances by one frame's worth of source positions; once it passes the next point,
            // the cursor is seeked again to find the new pair.
            o = (long) (o + s);
            if (o > ((RMVPModelInfo) volumeCursor.times).lPos) volumeCursor.seek(o);
        }
        return ei;
    }

    /**
     * Marks the renderer released and closes every cached reader. The cache is static, so this
     * also empties it for every other renderer, which reopens readers on its next fill unless it
     * too is released.
     */
    public final void release() {
        released = true;
        synchronized (cacheLock) {
            for (CacheEntry e : entryCache.values()) {
                if (e.engine != null) {
                    e.engine.close();
                    e.engine = null;
                }
            }
            entryCache.clear();
        }
    }

    /**
     * Converts the streams' waveform data, starting at clip offset sf, into up to c frames of b
     * (never more than b.length/4) and returns the frames written. Streams lie end to end: off
     * counts frames written, of counts frames still allowed, lf is the start offset not yet
     * skipped, and co is the length of the streams skipped so far.
     */
    public final int fillFromStreams(short[] b, int c, float s, long sf, RMAudioModelStream[] ss) {
        if (b == null || b.length <= 0 || c <= 0 || s <= 0) return 0;
        final int fc = Math.min(c, b.length / 4);
        if (fc <= 0) return 0;
        long of = fc, lf = Math.max(0L, sf);
        int off = 0;
        long co = 0, ca = 0;
        if (ss != null) for (int si = 0; si < ss.length; si++) {
            RMAudioModelStream s2 = ss[si];
            if (s2 == null || s2.endPos <= s2.startPos) continue;
            long il = s2.endPos - s2.startPos;
            long ce = il + co;
            // Skip whole streams that lie before the requested start offset.
            if (ce <= lf) {
                co = ce;
                continue;
            }
            // The first stream that reaches past the start begins lf - co inside itself; lf then
            // drops to 0, so later streams start at their own startPos.
            long sp = s2.startPos;
            if (lf > 0) {
                sp += lf - co;
                lf = 0;
            }
            long ep = s2.endPos;
            if (sp >= ep) continue;
            long rl = ep - sp;
            // ca sums the kept stream length, and each stream's frames come from rounding the
            // running total up, so fractions carry over: streams of 250 and 300 at s=100 get
            // ceil(2.5)=3 frames, then ceil(5.5)-3=3.
            ca += rl;
            long tf = (long) Math.ceil(ca / s);
            long ft = Math.min(tf - (long) off, of);
            if (ft <= 0) continue;
            String rp = s2.filePath;
            String wp = rp + ".wfm";
            // When both channel types are 0 the stream is written as zeros and no waveform file is
            // opened.
            boolean silence = s2.nLeftChannelType == 0 && s2.nRightChannelType == 0;

            if (silence) {
                // off*8/2 converts frames to short indices, 4 per frame.
                int byteOffset = off * 8 / 2;
                int n = (int) (ft * 8 / 2);
                for (int i = 0; i < n; i++) {
                    b[byteOffset + i] = 0;
                }
                of -= ft;
                off += ft;
                continue;
            }

            byte[] tmp = scratchBuffer;
            int frames = (int) ft;
            int read = -1;
            long now = 0L;
            String key = toWaveformPath(wp);
            // Lookup, opening and the read itself all run under cacheLock, so evictEntry and
            // release cannot close a reader mid-read.
            if (key != null && !released) synchronized (cacheLock) {
                if (!released) {
                    // get also refreshes the entry's place in the access order.
                    CacheEntry entry = entryCache.get(key);
                    now = SystemClock.uptimeMillis();
                    if (entry == null) {
                        entry = new CacheEntry();
                        entryCache.put(key, entry);
                        // The new entry is the most recently used, so older entries are closed and
                        // removed until 32 remain.
                        Iterator<Map.Entry<String, CacheEntry>> it = entryCache.entrySet().iterator();
                        while (entryCache.size() > 32 && it.hasNext()) {
                            CacheEntry evicted = it.next().getValue();
                            if (evicted.engine != null) {
                                evicted.engine.close();
                                evicted.engine = null;
                            }
                            it.remove();
                        }
                    }
                    // A waveform that failed to open is retried no sooner than one second later.
                    if (entry.engine != null || now >= entry.retryAt) {
                        if (entry.engine == null) {
                            // A reader that fails to open is closed at once, and retryAt holds the
                            // time of the next allowed attempt.
                            RMEny engine = new RMEny(key, 1);
                            if (engine.isOpen()) {
                                entry.engine = engine;
                                entry.retryAt = 0L;
                            } else {
                                engine.close();
                                entry.retryAt = now + 1000L;
                            }
                        }
                        if (entry.engine != null) {
                            // Reads frames frames from source position sp, at s positions per
                            // frame, into tmp; a -1 result is handled the same as a missing
                            // reader.
                            read = entry.engine.read(tmp, frames, sp, (double) s);
                        }
                    }
                }
            }
            if (read == -1) {
                // Waveform unavailable: fill with silence.
                int byteOffset = off * 8 / 2;
                int n = (int) (ft * 8 / 2);
                for (int i = 0; i < n; i++) b[byteOffset + i] = 0;
                of -= ft;
                off += ft;
                continue;
            }
            // Short read: repeat the last frame read.
            if (ft != read && read > 0) {
                long need = ft - read;
                for (int i = 0; i < need; i++) {
                    // Each frame is 8 bytes; the last frame read is copied into every missing
                    // slot.
                    int dst = (read + i) * 8, src = (read - 1) * 8;
                    tmp[dst] = tmp[src];
                    tmp[dst + 1] = tmp[src + 1];
                    tmp[dst + 2] = tmp[src + 2];
                    tmp[dst + 3] = tmp[src + 3];
                    tmp[dst + 4] = tmp[src + 4];
                    tmp[dst + 5] = tmp[src + 5];
                    tmp[dst + 6] = tmp[src + 6];
                    tmp[dst + 7] = tmp[src + 7];
                }
            }
            if (ft > 0) {
                // Left type 2 copies right into left, right type 1 copies left into right, and
                // type 0 zeroes that channel. Left is rewritten first, so left 2 with right 1
                // leaves both channels holding the original right.
                if (s2.nLeftChannelType == 2) {
                    for (int i = 0; i < frames; i++) {
                        int o2 = i * 8; tmp[o2] = tmp[o2 + 4];
                        tmp[o2 + 1] = tmp[o2 + 5]; tmp[o2 + 2] = tmp[o2 + 6];
                        tmp[o2 + 3] = tmp[o2 + 7];
                    }
                }
                if (s2.nRightChannelType == 1) {
                    for (int i = 0; i < frames; i++) {
                        int o2 = i * 8; tmp[o2 + 4] = tmp[o2];
                        tmp[o2 + 5] = tmp[o2 + 1]; tmp[o2 + 6] = tmp[o2 + 2];
                        tmp[o2 + 7] = tmp[o2 + 3];
                    }
                }
                if (s2.nLeftChannelType == 0) {
                    for (int i = 0; i < frames; i++) { int o2 = i * 8; tmp[o2] = tmp[o2 + 1] = tmp[o2 + 2] = tmp[o2 + 3] = 0; }
                }
                if (s2.nRightChannelType == 0) {
                    for (int i = 0; i < frames; i++) { int o2 = i * 8; tmp[o2 + 4] = tmp[o2 + 5] = tmp[o2 + 6] = tmp[o2 + 7] = 0; }
                }
            }
            // Little-endian bytes to shorts
            int byteOffset = off * 8 / 2;
            for (int i = 0; i < ft * 8 / 2; i++) {
                int r = i * 2;
                // Masking the low byte keeps its sign from spilling into the high byte.
                b[byteOffset + i] = (short) ((tmp[r + 1] << 8) | (tmp[r] & 0xFF));
            }
            of -= ft;
            off += ft;
        }
        // Returns fewer than c frames when the streams run out; the rest of b is left as it was.
        return off;
    }
}
