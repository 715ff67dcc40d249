/*
 * Keeps mixer settings in a static map keyed by project handle, so every RMVolPanInfo built over
 * the same project reads and writes one shared State. The instance getters and setters look up the
 * state through stateOf on every call. They grow the track list on demand, so any index reads
 * defaults instead of failing. Static helpers write a track to a tab-separated line and read it
 * back, shift the state when a track is deleted, and drop a project's states on close. Effect
 * setters bump effectSerial, and the renderer compares that number to know when to rebuild its
 * effect chains.
 */
package com.midatia.core;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The mixer state of an open project: per track mute, solo, volume (dB, 0 = unity), pan (-1 left
 * .. 1 right) and the EQ / reverb / delay settings with their on/off flags; the record track; the
 * master mute and left/right volume; the mixer's volume/pan display mode. Every RMVolPanInfo of
 * one project handle shares the same state, which the project's RMStreamManager reads.
 */
public class RMVolPanInfo {
    /** Per-track settings. */
    public static final class Track {
        /**
         * Defaults: not muted, not soloed, 0 dB, centred, and every effect off, holding a flat EQ,
         * the custom reverb values and the default delay.
         */
        public boolean mute, solo;
        public float volumeDb, pan;
        public RMEQFilterInfo eq = flatEQInfo();
        public RMReverbFilterInfo reverb = getCustomReverbInfo();
        public RMDelayFilterInfo delay = defaultDelayInfo();
        public boolean eqOn, reverbOn, delayOn;
    }

    /** The state of one project. */
    public static final class State {
        public final ArrayList<Track> tracks = new ArrayList<>();
        public boolean masterMute;
        /**
         * Master gains are linear multipliers, applied after each track's pan gain.
         */
        public float leftVolume = 1f, rightVolume = 1f;
        public int recordTrack;
        public boolean volumeMode, panMode;
        /** Bumped on every change of an effect setting, so the renderer knows to rebuild. */
        public int effectSerial;
    }

    /**
     * Keyed by handle, or by the negated handle for the single-track editor state. The map is
     * guarded by the class lock, while each State's track list is guarded by that State itself.
     */
    private static final Map<Long, State> states = new HashMap<>();

    private final RMPrj prj;

    public RMVolPanInfo(RMPrj prj) {
        this.prj = prj;
    }

    /**
     * The state of the project behind handle (made on first use). While one clip is open in the
     * single-track editor the project has a state of its own for that, with the clip as track 0.
     */
    public static synchronized State stateOf(long handle) {
        // Example: handle 7 in single-track mode maps to key -7, so the clip's settings never
        // overwrite track 0 of the full project. Handle 0 never consults the project model and
        // always maps to key 0.
        long key = handle != 0 && RMProjectModel.of(handle).stMode ? -handle : handle;
        State s = states.get(key);
        if (s == null) {
            s = new State();
            states.put(key, s);
        }
        return s;
    }

    /** Drops the states of a closed project. */
    public static synchronized void release(long handle) {
        // Removes both the normal key and the single-track key, so neither state of a closed
        // handle stays in the map.
        states.remove(handle);
        states.remove(-handle);
    }

    /** A deleted track takes its settings along; the tracks after it move up. */
    static synchronized void trackDeleted(long handle, int index) {
        State s = states.get(handle);
        if (s == null) return;
        synchronized (s) {
            // An index past the list means the track never had settings; only the record index
            // moves then.
            if (index < s.tracks.size()) s.tracks.remove(index);
            // Example: with recordTrack 3, deleting track 1 leaves recordTrack at 2. Deleting the
            // record track itself leaves the index unchanged, so it now names the track that moved
            // up.
            if (s.recordTrack > index) s.recordTrack--;
            // Bumped so the renderer rebuilds its chains with the shifted track indices.
            s.effectSerial++;
        }
    }

    /** The settings of a track as the fields of its "mix" line in the project file; null when it has none. */
    static synchronized String trackLine(long handle, int index) {
        State s = states.get(handle);
        if (s == null || index >= s.tracks.size()) return null;
        Track t = s.tracks.get(index);
        RMReverbFilterInfo r = t.reverb;
        RMDelayFilterInfo d = t.delay;
        // This field order is the contract with loadTrackLine: a[1..7] hold the flags, volume and
        // pan, a[8] the EQ type, a[9] the reverb ID, and the floats start at a[10]. Tabs in the
        // reverb ID become spaces because tab is the separator.
        Object[] v = {t.mute, t.solo, t.volumeDb, t.pan, t.eqOn, t.reverbOn, t.delayOn, t.eq.nType, r.ID.replace('\t', ' '),
                r.mRoomSize, r.mPreDelay, r.mReverberance, r.mHfDamping, r.mToneLow, r.mToneHigh, r.mWetGain, r.mDryGain,
                r.mStereoWidth, d.delayLength, d.feedback, d.wetMix, d.dryMix};
        StringBuilder b = new StringBuilder();
        for (Object o : v) b.append('\t').append(o);
        // The EQ band gains go last, so their count can vary; the reader copies only as many as
        // both sides hold. Every value is preceded by a tab, so the result appends straight after
        // the caller's own first field.
        for (float band : t.eq.bands) b.append('\t').append(band);
        return b.toString();
    }

    /** Sets a track's settings from the fields (after "mix") of a line written by trackLine. */
    static synchronized void loadTrackLine(long handle, int index, String[] a) {
        State s = states.get(handle);
        // Unlike stateOf, this stores the state under the raw handle key, with no single-track
        // mapping. The track list is then padded with default tracks, so lines can load in any
        // index order.
        if (s == null) states.put(handle, s = new State());
        while (s.tracks.size() <= index) s.tracks.add(new Track());
        Track t = s.tracks.get(index);
        RMReverbFilterInfo r = t.reverb;
        RMDelayFilterInfo d = t.delay;
        t.mute = Boolean.parseBoolean(a[1]); t.solo = Boolean.parseBoolean(a[2]);
        t.volumeDb = Float.parseFloat(a[3]); t.pan = Float.parseFloat(a[4]);
        t.eqOn = Boolean.parseBoolean(a[5]); t.reverbOn = Boolean.parseBoolean(a[6]); t.delayOn = Boolean.parseBoolean(a[7]);
        t.eq.nType = Integer.parseInt(a[8]); r.ID = a[9];
        // Every field from a[10] on is parsed as a float: 9 reverb values, 4 delay values, then
        // the EQ bands. A line with fewer than 13 such fields throws
        // ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
        float[] f = new float[a.length - 10];
        for (int i = 0; i < f.length; i++) f[i] = Float.parseFloat(a[10 + i]);
        r.mRoomSize = f[0]; r.mPreDelay = f[1]; r.mReverberance = f[2]; r.mHfDamping = f[3]; r.mToneLow = f[4];
        r.mToneHigh = f[5]; r.mWetGain = f[6]; r.mDryGain = f[7]; r.mStereoWidth = f[8];
        d.delayLength = f[9]; d.feedback = f[10]; d.wetMix = f[11]; d.dryMix = f[12];
        // Copies min(array length, stored count) bands; extra stored bands are dropped, and
        // missing ones keep their current gains.
        System.arraycopy(f, 13, t.eq.bands, 0, Math.min(t.eq.bands.length, f.length - 13));
        s.effectSerial++;
    }

    private State state() {
        // A wrapper with no project uses the state of handle 0.
        return stateOf(prj == null ? 0 : prj.prjHandle);
    }

    private Track track(int index) {
        State s = state();
        // A negative index is treated as track 0. The list grows with default tracks up to the
        // index, so track(5) on an empty list adds six tracks.
        synchronized (s) {
            while (s.tracks.size() <= Math.max(0, index)) s.tracks.add(new Track());
            return s.tracks.get(Math.max(0, index));
        }
    }

    public int getTrackCount() {
        // The count comes from the project, not from the mixer list, which can be longer or
        // shorter.
        return prj == null ? 0 : prj.getTrackCount();
    }

    // ---- presets ----

    /** All bands at 0 dB (nType 0). */
    public static RMEQFilterInfo flatEQInfo() {
        return new RMEQFilterInfo(0);
    }

    /**
     * The EQ presets, nType 1..8: bass boost, bass cut, treble boost, treble cut, vocal, pop, rock,
     * classical (gains in dB for 31 Hz .. 16 kHz).
     */
    public static RMEQFilterInfo[] eqPresets() {
        // The first constructor argument is the nType and the other ten are the band gains. Each
        // call builds new objects, so a caller can change them freely.
        return new RMEQFilterInfo[]{
                new RMEQFilterInfo(1, 8, 7, 5, 3, 1, 0, 0, 0, 0, 0),
                new RMEQFilterInfo(2, -10, -8, -6, -3, -1, 0, 0, 0, 0, 0),
                new RMEQFilterInfo(3, 0, 0, 0, 0, 0, 1, 3, 5, 7, 8),
                new RMEQFilterInfo(4, 0, 0, 0, 0, 0, -1, -3, -5, -8, -10),
                new RMEQFilterInfo(5, -4, -3, -1, 1, 3, 4, 4, 3, 1, 0),
                new RMEQFilterInfo(6, -1, 1, 3, 4, 3, 0, -1, -1, 1, 2),
                new RMEQFilterInfo(7, 5, 4, 2, -1, -2, -1, 1, 3, 4, 5),
                new RMEQFilterInfo(8, 4, 3, 2, 1, 0, 0, -1, -1, 2, 3),
        };
    }

    /** The reverb presets: vocal I/II, bathroom, small room bright/dark, medium/large room, church hall, cathedral. */
    public static RMReverbFilterInfo[] getReverbPresets() {
        // New objects on every call, so editing a returned preset never changes later presets.
        return new RMReverbFilterInfo[]{
                new RMReverbFilterInfo("vocal1", 70, 20, 40, 99, 100, 50, -12, 0, 70),
                new RMReverbFilterInfo("vocal2", 50, 0, 50, 99, 50, 100, -1, -1, 70),
                new RMReverbFilterInfo("bathroom", 16, 8, 80, 0, 0, 100, -6, 0, 100),
                new RMReverbFilterInfo("smallroombright", 30, 10, 50, 50, 50, 100, -1, -1, 100),
                new RMReverbFilterInfo("smallroomdark", 30, 10, 50, 50, 100, 0, -1, -1, 100),
                new RMReverbFilterInfo("mediumroom", 75, 10, 40, 50, 100, 70, -1, -1, 70),
                new RMReverbFilterInfo("largeroom", 85, 10, 40, 50, 100, 80, 0, -6, 90),
                new RMReverbFilterInfo("churchhall", 90, 32, 60, 50, 100, 50, 0, -12, 100),
                new RMReverbFilterInfo("cathedral", 90, 16, 90, 50, 100, 0, 0, -20, 100),
        };
    }

    /** The starting values of a custom reverb (ID "custom"). */
    public static RMReverbFilterInfo getCustomReverbInfo() {
        return new RMReverbFilterInfo();
    }

    public static RMDelayFilterInfo defaultDelayInfo() {
        return new RMDelayFilterInfo();
    }

    // ---- mute / solo ----

    public boolean isMute(int track) {
        return track(track).mute;
    }

    public void setMute(int track, boolean mute) {
        // Unlike the effect setters, mute and solo leave effectSerial alone.
        track(track).mute = mute;
    }

    public boolean isSolo(int track) {
        return track(track).solo;
    }

    public void setSolo(int track, boolean solo) {
        track(track).solo = solo;
    }

    /** The first soloed track, or -1. */
    public int getSoloTrack() {
        int n = getTrackCount();
        // Scans only up to the project's track count, so a solo flag on a mixer entry beyond that
        // count is ignored.
        for (int i = 0; i < n; i++) if (isSolo(i)) return i;
        return -1;
    }

    /** Not heard: muted, the master is muted, or another track is soloed while this one is not. */
    public boolean isTrackDisabled(int track) {
        if (state().masterMute || isMute(track)) return true;
        // Example: with tracks 0 and 2 soloed, track 1 is disabled, while 0 and 2 are not unless
        // they are muted.
        return !isSolo(track) && getSoloTrack() >= 0;
    }

    /** The master mute. */
    public boolean isMute() {
        return state().masterMute;
    }

    public void setMute(boolean mute) {
        state().masterMute = mute;
    }

    /** True when every track is soloed. */
    public boolean isSolo() {
        int n = getTrackCount();
        for (int i = 0; i < n; i++) if (!isSolo(i)) return false;
        // With no tracks this returns false, not the vacuous true.
        return n > 0;
    }

    /** Solos every track, or clears every solo. */
    public void setSolo(boolean solo) {
        int n = getTrackCount();
        for (int i = 0; i < n; i++) setSolo(i, solo);
    }

    // ---- volume / pan ----

    /** Track volume in dB (0 = unity). */
    public float getVolume(int track) {
        return track(track).volumeDb;
    }

    public void setTrackVolume(int track, float db) {
        track(track).volumeDb = db;
    }

    public float getPan(int track) {
        return track(track).pan;
    }

    public void setTrackPan(int track, float pan) {
        // Clamped, so setting 1.5 stores 1.
        track(track).pan = Math.max(-1f, Math.min(1f, pan));
    }

    /** Puts the track back to 0 dB and centre. */
    public void reset(int track) {
        Track t = track(track);
        t.volumeDb = 0;
        t.pan = 0;
    }

    /** Linear gain of the track's left channel from its volume, pan and the master left volume. */
    public double getLeftGain(int track) {
        Track t = track(track);
        // Pan only ever lowers the far side: at pan 0.5 the left factor is min(1, 0.5) = 0.5 and
        // the right is min(1, 1.5) = 1. Volume −6 dB gives 10^(−0.3) ≈ 0.501.
        return Math.pow(10, t.volumeDb / 20.0) * Math.min(1, 1 - t.pan) * state().leftVolume;
    }

    public double getRightGain(int track) {
        Track t = track(track);
        return Math.pow(10, t.volumeDb / 20.0) * Math.min(1, 1 + t.pan) * state().rightVolume;
    }

    /** Master left volume (linear, 1 = unity). */
    public float getLeftVolume() {
        return state().leftVolume;
    }

    public void setLeftVolume(float volume) {
        state().leftVolume = volume;
    }

    public float getRightVolume() {
        return state().rightVolume;
    }

    public void setRightVolume(float volume) {
        state().rightVolume = volume;
    }

    /** The track's volume or pan is off its default, or one of its effects is on. */
    public boolean isChanged(int track) {
        Track t = track(track);
        // These thresholds absorb float rounding, so 0.005 dB still counts as unchanged.
        return Math.abs(t.volumeDb) > 0.01f || Math.abs(t.pan) > 0.001f || hasFilter(track);
    }

    // ---- record track and display modes ----

    public int getRecordTrackIndex() {
        return state().recordTrack;
    }

    public void setRecTrack(int track) {
        state().recordTrack = track;
    }

    public boolean isVolumeMode() {
        return state().volumeMode;
    }

    public void setVolumeMode(boolean on) {
        state().volumeMode = on;
    }

    public boolean isPanMode() {
        return state().panMode;
    }

    public void setPanMode(boolean on) {
        state().panMode = on;
    }

    // ---- effects ----

    /** The track has its EQ, reverb or delay on. */
    public boolean hasFilter(int track) {
        Track t = track(track);
        return t.eqOn || t.reverbOn || t.delayOn;
    }

    /** Any track has an effect on. */
    public boolean hasFilter() {
        // Track 0 is checked even when the project reports no tracks, and the check creates its
        // default entry.
        int n = Math.max(1, getTrackCount());
        for (int i = 0; i < n; i++) if (hasFilter(i)) return true;
        return false;
    }

    private void effectChanged() {
        state().effectSerial++;
    }

    public RMEQFilterInfo getEQInfo(int track) {
        // Returns the stored object itself; editing it changes the mixer without bumping
        // effectSerial.
        return track(track).eq;
    }

    public void setEqInfo(int track, RMEQFilterInfo info) {
        // Stores a copy, so later edits to the caller's object do not reach the mixer. A null info
        // changes nothing but still bumps the serial.
        if (info != null) track(track).eq = info.copy();
        effectChanged();
    }

    public boolean isEQEnabled(int track) {
        return track(track).eqOn;
    }

    public void setEqEnabled(int track, boolean on) {
        track(track).eqOn = on;
        // Toggling also bumps the serial, since chains are built only from enabled effects.
        effectChanged();
    }

    public RMReverbFilterInfo getReverbInfo(int track) {
        return track(track).reverb;
    }

    public void setReverbInfo(int track, RMReverbFilterInfo info) {
        if (info != null) track(track).reverb = info.copy();
        effectChanged();
    }

    public boolean isReverbEnabled(int track) {
        return track(track).reverbOn;
    }

    public void setReverbEnabled(int track, boolean on) {
        track(track).reverbOn = on;
        effectChanged();
    }

    public RMDelayFilterInfo getDelayInfo(int track) {
        return track(track).delay;
    }

    public void setDelayInfo(int track, RMDelayFilterInfo info) {
        if (info != null) track(track).delay = info.copy();
        effectChanged();
    }

    public boolean isDelayEnabled(int track) {
        return track(track).delayOn;
    }

    public void setDelayEnabled(int track, boolean on) {
        track(track).delayOn = on;
        effectChanged();
    }
}
