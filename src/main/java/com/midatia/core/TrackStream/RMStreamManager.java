/*
 * Renders one project's audio on demand. Callers seek, then start, then pull blocks through
 * readFrames. Each block sums every track's clip parts into a float buffer, runs that track's
 * effect chain, applies volume, pan and master gain, adds the metronome, and resamples to the play
 * speed. Every public method is synchronized on the manager, so control calls never interleave
 * with a block being rendered. Source files open lazily and stay cached by path until release,
 * restoreCache or refreshTrack closes them all. Per-track peaks of the last block feed the level
 * meters.
 */
package com.midatia.core.TrackStream;

import com.midatia.core.RMProjectModel;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.rmaudio.RMAudioFileEx;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mixed PCM stream of the open project: from a seek position it renders every enabled track
 * (clip gain, volume points, fades, channel settings, track volume and pan) and the metronome into
 * 44.1 kHz 16-bit stereo frames.
 */
public class RMStreamManager {
    private static String assetFolder;

    public volatile long prjHandle;
    private long position;
    /**
     * The id of the latest seek; stopStream compares against it, so a late stop for an older
     * request cannot halt a newer stream.
     */
    private long requestId;
    private boolean running, released, finished, looping, playing, outputEnabled = true, atPlaySpeed = true;
    private int soloTrack = -1, recordTrack = -1;
    /**
     * No entry means enabled: only an explicit false silences a track, and only while no single
     * track is selected.
     */
    private final Map<Integer, Boolean> trackEnabled = new HashMap<>();
    /**
     * Holds {volume dB, pan}; a track with no entry plays at unity gain and centred.
     */
    private final Map<Integer, double[]> trackVolPan = new HashMap<>();
    private final Map<String, RandomAccessFile> files = new HashMap<>();
    private final Map<String, long[]> layouts = new HashMap<>();
    private boolean metronomeEnabled;
    private int metronomeBeats = 4, metronomeNote = 4, metronomeType = 1, metronomeBpm = 120;
    private float metronomeGain = 1f;
    /**
     * Raw read buffer at 4 bytes per frame, grown as needed and reused across blocks.
     */
    private byte[] scratch = new byte[4096 * 4];
    private final Map<Integer, int[]> trackPeaks = new HashMap<>();
    private final Map<Integer, TrackEffects> effects = new HashMap<>();
    /**
     * -1 never matches a State's serial, which counts up from 0, so the first block, or the first
     * block after reloadEffects, forces a rebuild.
     */
    private int effectSerial = -1;
    /**
     * Per-track float scratch with L/R interleaved, grown to the largest block seen.
     */
    private float[] trackBuf = new float[0];

    /** Folder of the app's audio assets (metronome sounds). */
    public static void setAssetFolder(String folder) {
        assetFolder = folder;
    }

    public synchronized void seek(long pos, long requestId) {
        // Negative positions become 0. Seeking also clears finished, so a stream that reached the
        // end can play again.
        this.position = Math.max(0, pos);
        this.requestId = requestId;
        this.finished = false;
    }

    public synchronized boolean start() {
        // Fails after release and while no project handle is set.
        if (released || prjHandle == 0) return false;
        running = true;
        finished = false;
        // Each start returns to the play speed, undoing any setAtPlaySpeed(false).
        atPlaySpeed = true;
        return true;
    }

    /** Off while a process reads the clips as they are; the next start plays at the speed again. */
    public synchronized void setAtPlaySpeed(boolean atPlaySpeed) {
        this.atPlaySpeed = atPlaySpeed;
    }

    public synchronized void stop() {
        running = false;
    }

    /** Stops the stream started for requestId; a stream of a newer request goes on. */
    public synchronized void stopStream(long requestId) {
        // Request id 0 stops whatever stream is running.
        if (requestId == 0 || requestId == this.requestId) running = false;
    }

    public synchronized void reset() {
        running = false;
        finished = false;
        position = 0;
        recordTrack = -1;
    }

    /** Drops the open source files, so edited or replaced files are read afresh. */
    public synchronized void restoreCache() {
        closeFiles();
    }

    public synchronized void release() {
        running = false;
        released = true;
        closeFiles();
    }

    private void closeFiles() {
        for (RandomAccessFile f : files.values()) {
            try {
                f.close();
            } catch (IOException ignored) {
            }
        }
        files.clear();
        layouts.clear();
    }

    /** Re-reads the files of a track after they changed on disk. */
    public synchronized void refreshTrack(int track) {
        // Closes every file, not only this track's; they reopen lazily on the next read.
        closeFiles();
    }

    /** Called when track effect settings changed; the next block renders with them. */
    public synchronized void reloadEffects() {
        // The next readFrames sees a serial mismatch and rebuilds all chains.
        effectSerial = -1;
    }

    /** Builds each track's effect chain (EQ, reverb, delay) from the project's mixer state. */
    private void loadEffects(RMVolPanInfo.State mixer) {
        effects.clear();
        synchronized (mixer) {
            for (int t = 0; t < mixer.tracks.size(); t++) {
                RMVolPanInfo.Track info = mixer.tracks.get(t);
                TrackEffects fx = new TrackEffects();
                if (info.eqOn) fx.setEQ(info.eq);
                if (info.reverbOn) fx.setReverb(info.reverb);
                if (info.delayOn) fx.setDelay(info.delay);
                // A track with nothing enabled gets no entry, so the render loop skips effect
                // processing for it.
                if (!fx.isEmpty()) effects.put(t, fx);
            }
        }
        effectSerial = mixer.effectSerial;
    }

    /** Puts the peak levels (0..32767) of the track's last rendered block into levels[0] (left) and levels[1] (right). */
    public synchronized void readTrackLevels(int[] levels, int track) {
        int[] p = trackPeaks.get(track);
        levels[0] = p == null ? 0 : p[0];
        levels[1] = p == null ? 0 : p[1];
    }

    public synchronized boolean isStopped() {
        return !running || released;
    }

    public synchronized boolean isReleased() {
        return released;
    }

    public synchronized boolean isFinished() {
        return finished || released;
    }

    /**
     * Frames left before the end of the project (unbounded while looping or recording). An
     * offline stream (output off) renders on demand, so it always has frames ready; its reads
     * return what is left.
     */
    public synchronized long availableFrames() {
        if (looping || recordTrack >= 0 || !outputEnabled) return Integer.MAX_VALUE;
        // Example: with end 441000 and position 440000 this gives 1000; past the end it gives 0.
        return Math.max(0, RMProjectModel.end(prjHandle) - position);
    }

    public synchronized long getPosition() {
        return position;
    }

    public synchronized void setLooping(boolean looping) {
        this.looping = looping;
    }

    public synchronized void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public synchronized void setOutputEnabled(boolean enabled) {
        this.outputEnabled = enabled;
    }

    /** Renders only this track; -1 renders all. */
    public synchronized void selectTrack(int track) {
        this.soloTrack = track;
    }

    /** The track being recorded into: the stream then runs on past the end of the project. */
    public synchronized void setRecordTrack(int track) {
        this.recordTrack = track;
    }

    public synchronized void setTrackEnabled(int track, boolean enabled) {
        trackEnabled.put(track, enabled);
    }

    /** volume in dB (0 = unity), pan -1 (left) .. 1 (right). */
    public synchronized void setTrackVolPan(int track, double volume, double pan) {
        trackVolPan.put(track, new double[]{volume, pan});
    }

    public synchronized void setMetronomeEnabled(boolean enabled) {
        metronomeEnabled = enabled;
    }

    public synchronized void setMetronomeSignature(int beats, int note) {
        metronomeBeats = Math.max(1, beats);
        metronomeNote = Math.max(1, note);
    }

    public synchronized void setMetronomeGain(float gain) {
        metronomeGain = gain;
    }

    public synchronized void setMetronomeType(int type) {
        metronomeType = type;
    }

    public synchronized void setMetronomeBpm(int bpm) {
        metronomeBpm = Math.max(1, bpm);
    }

    /**
     * Renders up to frames frames into buf at byte offset off and moves on; returns the frames
     * written, 0 at the end of the project (or when stopped or released). At the project's play
     * speed s (1 while a process reads), n = frames * s frames of the project are rendered and
     * resampled into n / s frames.
     */
    public synchronized int readFrames(int off, byte[] buf, int frames) {
        if (released || prjHandle == 0 || frames <= 0) return 0;
        long end = RMProjectModel.end(prjHandle);
        float speed = atPlaySpeed ? RMProjectModel.playSpeed(prjHandle) : 1f;
        // Example: 1024 output frames at speed 1.5 means 1536 project frames are rendered.
        int n = Math.round(frames * speed);
        // Only plain playback stops at the project end; looping and recording render full blocks
        // past it.
        if (recordTrack < 0 && !looping) {
            // Example: end − position = 300 with n = 1536 gives n = 300, and later out = ceil(300
            // / 1.5) = 200.
            n = (int) Math.max(0, Math.min(n, end - position));
            if (n == 0) {
                finished = true;
                return 0;
            }
        }
        // Ints, so the sum of several loud tracks does not wrap before the final clamp.
        int[] mix = new int[n * 2];
        // Peaks are per block, so a track not rendered this time reads 0.
        trackPeaks.clear();
        List<RMProjectModel.Part> parts = RMProjectModel.parts(prjHandle, position, position + n);
        // Each track is rendered on its own (clips, then its effects), then added with its
        // volume, pan and the master left/right volume.
        RMVolPanInfo.State mixer = RMVolPanInfo.stateOf(prjHandle);
        if (mixer.effectSerial != effectSerial) loadEffects(mixer);
        if (trackBuf.length < n * 2) trackBuf = new float[n * 2];
        // Tracks that have effects are included even with no clip in range, so their chains still
        // receive every block. The TreeSet orders the tracks and drops duplicates.
        java.util.TreeSet<Integer> tracks = new java.util.TreeSet<>(effects.keySet());
        for (RMProjectModel.Part p : parts) tracks.add(p.track);
        for (int track : tracks) {
            // A selected track overrides the enable flags.
            if (soloTrack >= 0 && track != soloTrack) continue;
            if (soloTrack < 0 && Boolean.FALSE.equals(trackEnabled.get(track))) continue;
            java.util.Arrays.fill(trackBuf, 0, n * 2, 0f);
            for (RMProjectModel.Part p : parts) if (p.track == track) mixPart(p, trackBuf, n);
            TrackEffects fx = effects.get(track);
            if (fx != null) fx.process(trackBuf, n);
            double[] vp = trackVolPan.get(track);
            double vol = vp == null ? 1 : Math.pow(10, vp[0] / 20), pan = vp == null ? 0 : vp[1];
            // The same gain law as RMVolPanInfo's getLeftGain and getRightGain, but volume and pan
            // come from setTrackVolPan, not from the mixer state.
            double gl = vol * Math.min(1, 1 - pan) * mixer.leftVolume, gr = vol * Math.min(1, 1 + pan) * mixer.rightVolume;
            int[] peak = new int[2];
            for (int i = 0; i < n; i++) {
                // Truncates toward zero. Peaks are taken after gain and clamped to 32767, so a
                // clipping track reads full scale.
                int vl = (int) (trackBuf[i * 2] * gl), vr = (int) (trackBuf[i * 2 + 1] * gr);
                mix[i * 2] += vl;
                mix[i * 2 + 1] += vr;
                peak[0] = Math.max(peak[0], Math.min(32767, Math.abs(vl)));
                peak[1] = Math.max(peak[1], Math.min(32767, Math.abs(vr)));
            }
            trackPeaks.put(track, peak);
        }
        // Added after the track peaks are taken, so the click never shows on a track meter.
        if (metronomeEnabled) addMetronome(mix, n);
        // Example: n = 1536 at speed 1.5 gives ceil(1024) = 1024. The cap at frames keeps rounding
        // from writing past the caller's space.
        int out = Math.min(frames, (int) Math.ceil(n / speed));
        for (int i = 0; i < out * 2; i++) {
            // Linear between the two rendered frames around output frame i / 2 at the speed.
            double at = (i / 2) * (double) speed;
            // j2 is clamped to the last rendered frame, so the final output frames repeat it
            // instead of reading past the block. i % 2 picks the channel; for example, at = 2.5
            // averages frames 2 and 3.
            int j = (int) at, j2 = Math.min(n - 1, j + 1);
            int v = (int) Math.max(-32768, Math.min(32767, mix[j * 2 + i % 2] + (at - j) * (mix[j2 * 2 + i % 2] - mix[j * 2 + i % 2])));
            // Written little-endian, low byte first.
            buf[off + i * 2] = (byte) v;
            buf[off + i * 2 + 1] = (byte) (v >> 8);
        }
        // Position advances by project frames, not by output frames.
        position += n;
        // Looping wraps to the project start and drops any overshoot past the end.
        if (looping && recordTrack < 0 && position >= end) position = RMProjectModel.start(prjHandle);
        return out;
    }

    /** Adds the clip part's frames (clip gain, volume points, fades, channel setting) into mix. */
    private void mixPart(RMProjectModel.Part p, float[] mix, int frames) {
        // Intersects the part's span with this block; both are in project frames.
        long from = Math.max(p.begin, position), to = Math.min(p.end, position + frames);
        if (to <= from) return;
        RandomAccessFile raf = file(p.file);
        long[] layout = layouts.get(p.file);
        // A file that cannot be opened leaves this part silent.
        if (raf == null || layout == null) return;
        int count = (int) (to - from);
        if (scratch.length < count * 4) scratch = new byte[count * 4];
        int read;
        try {
            // The source offset is srcStart plus how far into the part this block starts.
            read = RMAudioFileEx.readFrames(raf, layout, p.srcStart + (from - p.begin), scratch, count);
        } catch (IOException e) {
            // A read error leaves the whole part silent for this block.
            return;
        }
        int base = (int) (from - position);
        // read can be smaller than count, and the frames after it stay silent.
        for (int i = 0; i < read; i++) {
            long t = from + i;
            short l = (short) ((scratch[i * 4] & 0xff) | scratch[i * 4 + 1] << 8);
            short r = (short) ((scratch[i * 4 + 2] & 0xff) | scratch[i * 4 + 3] << 8);
            // Channel types name the source channel a side plays: 0 none, 1 left, 2 right.
            int sl = p.lType == 1 ? l : p.lType == 2 ? r : 0;
            int sr = p.rType == 1 ? l : p.rType == 2 ? r : 0;
            // Volume points are looked up by source frame, the same frame index that was read.
            double g = p.gain * p.volumeAt(p.srcStart + (t - p.begin));
            // Linear fades: with fadeIn 4410, a frame 2205 frames into the part gets half gain.
            // Where the two fades overlap, both factors multiply.
            if (p.fadeIn > 0 && t - p.begin < p.fadeIn) g *= (double) (t - p.begin) / p.fadeIn;
            if (p.fadeOut > 0 && p.end - t < p.fadeOut) g *= (double) (p.end - t) / p.fadeOut;
            mix[(base + i) * 2] += (float) (sl * g);
            mix[(base + i) * 2 + 1] += (float) (sr * g);
        }
    }

    private RandomAccessFile file(String path) {
        RandomAccessFile raf = files.get(path);
        if (raf != null) return raf;
        // The layout is cached beside the open file, and closeFiles clears both maps together.
        long[] layout = RMAudioFileEx.open(path);
        File data = RMAudioFileEx.dataFile(path);
        if (layout == null || data == null) return null;
        try {
            raf = new RandomAccessFile(data, "r");
        } catch (IOException e) {
            return null;
        }
        files.put(path, raf);
        layouts.put(path, layout);
        return raf;
    }

    /** Adds a 30 ms click on every beat, higher and louder on the first beat of a measure. */
    private void addMetronome(int[] mix, int n) {
        // Frames per beat, scaled by the note value: 120 bpm with note 4 gives 22050 frames, and
        // with note 8 gives 11025.
        double beatLen = 44100.0 * 60 / metronomeBpm * 4 / metronomeNote;
        // 1323 frames is 30 ms at 44.1 kHz.
        int clickLen = 1323;
        // Types cycle through eight pitches from 800 to 1500 Hz; the accent plays at 1.5 times the
        // base.
        double baseFreq = 800 + 100 * (metronomeType % 8);
        for (int i = 0; i < n; i++) {
            long t = position + i;
            // The beat index comes from the absolute project frame, so clicks stay on the grid
            // across blocks and seeks.
            long beat = (long) (t / beatLen);
            long inBeat = t - (long) (beat * beatLen);
            if (inBeat >= clickLen) continue;
            boolean accent = beat % metronomeBeats == 0;
            double f = accent ? baseFreq * 1.5 : baseFreq;
            // Linear decay from full level to zero over the click.
            double env = 1 - (double) inBeat / clickLen;
            int v = (int) (Math.sin(2 * Math.PI * f * inBeat / 44100) * env * (accent ? 12000 : 8000) * metronomeGain);
            mix[i * 2] += v;
            mix[i * 2 + 1] += v;
        }
    }
}
