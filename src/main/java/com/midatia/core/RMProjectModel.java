/*
 * Keeps the open audio projects of the editors, each under a numeric handle, and holds their
 * tracks of clips, the selection, the clipboard and the undo and redo stacks. open loads a project
 * from its text file, or from an autosave left by a session that ended unsaved, and writeTo saves
 * it through a temporary file. Editing methods take a snapshot through push before they change
 * tracks, and drags keep a copy of the tracks from their prepare call so that a commit records one
 * undo step. beginEdit and endEdit swap the whole track list for a one-track single-object edit
 * and back again. The static parts, start and end methods hand the mixer copies of the clips under
 * the model's lock.
 */
package com.midatia.core;

import com.midatia.core.RMAudioMarkerGen.RMMarkTrackPos;
import com.midatia.core.rmaudio.RMAudioFileEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The project model behind RMPrj's handle. A project is a folder holding a project file (a plain
 * text file written by save) and its audio files. Tracks hold clips placed from files. Positions
 * and lengths are frames of 44.1 kHz 16-bit stereo. Every edit takes a snapshot first, so it can
 * be undone and redone.
 */
public final class RMProjectModel {
    /**
     * The first line of every project file; isLoadable accepts only files whose first line equals
     * it exactly.
     */
    static final String MAGIC = "RMPRJ 1";
    /**
     * Open models by handle. Every access goes through the static synchronized methods.
     */
    private static final Map<Long, RMProjectModel> open = new HashMap<>();
    /**
     * Handles start at 1, so open can return 0 to report a failed load.
     */
    private static final AtomicLong nextHandle = new AtomicLong(1);
    /**
     * Handed out by of for an unknown or closed handle, so callers always get a model, which has
     * no clips and reads as empty.
     */
    private static final RMProjectModel CLOSED = new RMProjectModel();
    /**
     * Used by resolve to place relative file names while the project has no path yet:
     * rootFolder/name/file.
     */
    static String rootFolder;
    static long miniPageRange = 44100;

    /** One clip: frames [srcStart, srcEnd) of file, placed at begin on the timeline. */
    static final class Clip {
        String file, name;
        long fileLen, srcStart, srcEnd, begin, fadeIn, fadeOut;
        float gain = 1f;
        /**
         * Source channel each output side plays: 1 for left and 2 for right by default, and 0
         * mutes that side (see editLR).
         */
        int lType = 1, rType = 2;
        boolean active;
        ArrayList<long[]> vps = new ArrayList<>();      // {srcPos, volume (400 = unity)}
        ArrayList<long[]> markers = new ArrayList<>();  // {srcPos, tag index}

        /**
         * Source frames kept between the two trims; the clip covers the same number of frames on
         * the timeline.
         */
        long len() { return srcEnd - srcStart; }
        long end() { return begin + len(); }

        /**
         * A deep copy: the volume point and marker arrays are cloned, so snapshots and clipboard
         * entries never share them with the live clip.
         */
        Clip copy() {
            Clip c = new Clip();
            c.file = file; c.name = name; c.fileLen = fileLen; c.srcStart = srcStart; c.srcEnd = srcEnd;
            c.begin = begin; c.fadeIn = fadeIn; c.fadeOut = fadeOut; c.gain = gain; c.lType = lType;
            c.rType = rType; c.active = active;
            for (long[] v : vps) c.vps.add(v.clone());
            for (long[] m : markers) c.markers.add(m.clone());
            return c;
        }

        /** Volume factor (1 = unity) at a source position, from the volume points. */
        float volumeAt(long src) {
            if (vps.isEmpty()) return 1f;
            long[] prev = null;
            for (long[] v : vps) {
                if (v[0] >= src) {
                    // The first point is at or after src, or two points share a position; that
                    // point's value is used and no division by zero happens.
                    if (prev == null || v[0] == prev[0]) return v[1] / 400f;
                    return (prev[1] + (v[1] - prev[1]) * (float) (src - prev[0]) / (v[0] - prev[0])) / 400f;
                }
                prev = v;
            }
            return prev[1] / 400f;
        }
    }

    static final class Track {
        String name = "";
        ArrayList<Clip> clips = new ArrayList<>();

        Track copy() {
            Track t = new Track();
            t.name = name;
            for (Clip c : clips) t.clips.add(c.copy());
            return t;
        }

        /**
         * Keeps clips ordered by begin. The overlap flags in model, merge, splitAt and
         * mergedTracks all rely on this order.
         */
        void sort() { clips.sort((a, b) -> Long.compare(a.begin, b.begin)); }
    }

    static final class Snapshot {
        /**
         * scene is the kind of edit reported back by undo and redo.
         */
        ArrayList<Track> tracks; int scene;
    }

    String path, name;
    long handle;
    /** The "mix" lines (track mixer settings) read by load, field 0 replaced by the track index. */
    final ArrayList<String[]> mixLines = new ArrayList<>();
    ArrayList<Track> tracks = new ArrayList<>();
    final ArrayList<RMAudioSrc> sources = new ArrayList<>();
    int activeTrack, tagMarkIndex = 1;
    /**
     * pageRange is the visible span in frames from curUnitPos; selEnd > selBegin marks a
     * selection.
     */
    long headCursor, curUnitPos, pageRange = 44100 * 10, selBegin, selEnd;
    ArrayList<Clip> clipboard = new ArrayList<>();
    /**
     * Each undo entry holds the tracks from before an edit; redo entries hold the tracks that an
     * undo replaced.
     */
    final ArrayList<Snapshot> undo = new ArrayList<>(), redo = new ArrayList<>();
    // single-track (ST) edit of one MT object
    boolean stMode;
    int stTrack = -1, stObj = -1;
    long stBegin;
    /**
     * The MT track list itself while an ST edit runs; tracks then holds only the ST track.
     */
    ArrayList<Track> mtTracks;
    /**
     * The MT undo stack saved by beginEdit and put back by endEdit.
     */
    ArrayList<Snapshot> mtUndo;
    /** An ST edit read from the file ("st" line and its clips), rebuilt by recoverEdit. */
    Track stPending;
    /**
     * mandatoryAutoSave is set by push while autoSaveActive is on and cleared by autosave.
     */
    boolean autoSaveActive, mandatoryAutoSave, autoSavePaused;
    /**
     * editDepth and autoSavePaused are not read or written by any method in this class.
     */
    int editDepth;
    /** Frames of the timeline played (and exported) per frame of output: 1.25 plays 4 s in 3.2 s. */
    float playSpeed = 1f;

    // ---- handles ----

    static synchronized long open(String path) {
        RMProjectModel m = new RMProjectModel();
        // An autosave is newer than the project file (saving deletes it): a session ended unsaved.
        File auto = new File(path == null ? "" : path + ".autosave");
        // The autosave is loaded, and the model then takes the project path itself, so the next
        // save writes the real project file and not the autosave.
        if (auto.isFile() && m.load(auto.getPath())) m.path = new File(path).getAbsolutePath();
        // A path with no file yet makes a new project that will be saved there.
        else if (path != null && new File(path).exists() && !m.load(path)) return 0;
        if (path != null && m.path == null) m.setPath(new File(path).getAbsolutePath());
        // A new project holds one empty track, as a loaded one does: its last track is never deleted.
        if (m.tracks.isEmpty()) m.tracks.add(new Track());
        long h = nextHandle.getAndIncrement();
        m.handle = h;
        open.put(h, m);
        // Mixer lines need the handle to be registered, so they are passed on only after put; load
        // left the owning track index in field 0 of each line.
        for (String[] mix : m.mixLines) RMVolPanInfo.loadTrackLine(h, Integer.parseInt(mix[0]), mix);
        // Cleared once passed on, so later saves write the mixer state that RMVolPanInfo reports
        // for each track.
        m.mixLines.clear();
        return h;
    }

    static synchronized RMProjectModel of(long handle) {
        RMProjectModel m = open.get(handle);
        return m == null ? CLOSED : m;
    }

    static synchronized void close(long handle) {
        open.remove(handle);
    }

    static synchronized void clearPools() {
        RMAudioFileEx.clearCache();
    }

    // ---- file ----

    static boolean isLoadable(String path) {
        File f = new File(path);
        if (!f.isFile()) return false;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
            return MAGIC.equals(r.readLine());
        } catch (Exception e) {
            return false;
        }
    }

    private void setPath(String p) {
        path = p;
        File dir = new File(p).getAbsoluteFile().getParentFile();
        // A new project takes its folder's name unless the file gave one.
        if (name == null && dir != null) name = dir.getName();
    }

    /** A file name relative to the project's folder (beside its file, else root folder/name) made whole. */
    private String full(String file) {
        return file == null ? null : resolve(file).getPath();
    }

    /**
     * Absolute names pass through unchanged. Before the first save, a relative name goes under
     * rootFolder/name, or stays as it is when either of those is null.
     */
    private File resolve(String file) {
        File f = new File(file);
        if (f.isAbsolute()) return f;
        if (path == null) return rootFolder == null || name == null ? f : new File(new File(rootFolder, name), file);
        return new File(new File(path).getAbsoluteFile().getParentFile(), file);
    }

    /**
     * Parses the tab-separated lines written by writeTo. clip lines go to the last track or st
     * line read, and vp and marker lines to the last clip. Unknown keys are skipped, and any bad
     * number or missing field ends the load with false.
     */
    synchronized boolean load(String p) {
        if (!isLoadable(p)) return false;
        tracks.clear();
        sources.clear();
        setPath(p);
        // Relative file names in src and clip lines are taken against the project file's folder
        // (see abs).
        String dir = new File(p).getAbsoluteFile().getParent();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(p), StandardCharsets.UTF_8))) {
            r.readLine();
            String line;
            Track t = null;
            Clip c = null;
            while ((line = r.readLine()) != null) {
                // The -1 limit keeps trailing empty fields, so a clip with an empty name still has
                // all twelve fields.
                String[] a = line.split("\t", -1);
                switch (a[0]) {
                    case "name": name = a[1]; break;
                    case "state":
                        activeTrack = Integer.parseInt(a[1]); headCursor = Long.parseLong(a[2]);
                        curUnitPos = Long.parseLong(a[3]); pageRange = Long.parseLong(a[4]);
                        tagMarkIndex = Integer.parseInt(a[5]);
                        break;
                    case "src": sources.add(new RMAudioSrc(abs(dir, a[1]), a[2])); break;
                    case "track": t = new Track(); t.name = a[1]; tracks.add(t); break;
                    case "st":
                        // Clips read after an st line go into stPending and not into the MT
                        // tracks, to be rebuilt by recoverEdit.
                        stTrack = Integer.parseInt(a[1]); stObj = Integer.parseInt(a[2]); t = stPending = new Track();
                        break;
                    // Field 0 becomes the index of the last track read, so a mix line belongs to
                    // the track line above it.
                    case "mix": a[0] = String.valueOf(tracks.size() - 1); mixLines.add(a); break;
                    case "clip":
                        c = new Clip();
                        c.file = abs(dir, a[1]); c.name = a[2]; c.fileLen = Long.parseLong(a[3]);
                        c.srcStart = Long.parseLong(a[4]); c.srcEnd = Long.parseLong(a[5]); c.begin = Long.parseLong(a[6]);
                        c.fadeIn = Long.parseLong(a[7]); c.fadeOut = Long.parseLong(a[8]); c.gain = Float.parseFloat(a[9]);
                        c.lType = Integer.parseInt(a[10]); c.rType = Integer.parseInt(a[11]);
                        if (t != null) t.clips.add(c);
                        break;
                    case "vp": if (c != null) c.vps.add(new long[]{Long.parseLong(a[1]), Long.parseLong(a[2])}); break;
                    case "marker": if (c != null) c.markers.add(new long[]{Long.parseLong(a[1]), Long.parseLong(a[2])}); break;
                    default: break;
                }
            }
        } catch (Exception e) {
            return false;
        }
        // Keeps the invariant that a project has at least one track.
        if (tracks.isEmpty()) tracks.add(new Track());
        // The object under edit stays the active one, so the MT editor reopens the ST editor on it.
        if (stPending != null) setActive(stTrack, stObj, true);
        return true;
    }

    private static String abs(String dir, String f) {
        File file = new File(f);
        // Absolute names and names read without a folder stay as written.
        return file.isAbsolute() || dir == null ? f : new File(dir, f).getPath();
    }

    /**
     * The counterpart of abs: a file directly inside dir is written by its bare name, so the
     * project folder can be moved together with its audio. Any other file keeps its full path, and
     * null is written as an empty field.
     */
    private static String rel(File dir, String f) {
        if (f == null) return "";
        File file = new File(f);
        return dir != null && dir.equals(file.getAbsoluteFile().getParentFile()) ? file.getName() : f;
    }

    private static String clean(String s) {
        // Tabs and line breaks would split a field or a line of the file, so they become spaces.
        return s == null ? "" : s.replace('\t', ' ').replace('\n', ' ');
    }

    synchronized boolean saveAs(String p) {
        if (!writeTo(p)) return false;
        // Deletes the autosave beside the old path before the path changes, then deletes the one
        // beside the new path, so a leftover autosave is not taken as a newer session by open.
        if (path != null) new File(autosavePath()).delete();
        setPath(new File(p).getAbsolutePath());
        new File(autosavePath()).delete();
        return true;
    }

    /** The autosave copy: beside the project file, or in the temp folder before the first save. */
    synchronized String autosavePath() {
        // Before the first save the temp-folder file name is built from the model's identity hash
        // code.
        return path != null ? path + ".autosave"
                : new File(System.getProperty("java.io.tmpdir"), "rmprj_" + System.identityHashCode(this) + ".autosave").getPath();
    }

    synchronized boolean autosave() {
        mandatoryAutoSave = false;
        return writeTo(autosavePath());
    }

    /** Writes the project file to p (the project stays where it is). */
    synchronized boolean writeTo(String p) {
        // In ST mode the MT tracks as they were before the edit, then the ST track under an "st" line.
        ArrayList<Track> ts = new ArrayList<>(stMode ? mtTracks : tracks);
        int n = ts.size();
        if (stMode) ts.add(tracks.get(0));
        File file = new File(p).getAbsoluteFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            w.write(MAGIC + "\n");
            if (name != null) w.write("name\t" + clean(name) + "\n");
            // In ST mode the edited object's track is saved as the active one.
            w.write("state\t" + (stMode ? stTrack : activeTrack) + "\t" + headCursor + "\t" + curUnitPos + "\t" + pageRange + "\t" + tagMarkIndex + "\n");
            for (RMAudioSrc s : sources) w.write("src\t" + rel(dir, s.filePath) + "\t" + clean(s.markName) + "\n");
            for (int ti = 0; ti < ts.size(); ti++) {
                Track t = ts.get(ti);
                // Entries from n on are the ST track; it gets an st line holding the track and
                // object under edit, and no mix line.
                w.write(ti < n ? "track\t" + clean(t.name) + "\n" : "st\t" + stTrack + "\t" + stObj + "\n");
                String mix = ti < n ? RMVolPanInfo.trackLine(handle, ti) : null;
                if (mix != null) w.write("mix" + mix + "\n");
                for (Clip c : t.clips) {
                    w.write("clip\t" + rel(dir, c.file) + "\t" + clean(c.name) + "\t" + c.fileLen + "\t" + c.srcStart + "\t" + c.srcEnd
                            + "\t" + c.begin + "\t" + c.fadeIn + "\t" + c.fadeOut + "\t" + c.gain + "\t" + c.lType + "\t" + c.rType + "\n");
                    for (long[] v : c.vps) w.write("vp\t" + v[0] + "\t" + v[1] + "\n");
                    for (long[] m : c.markers) w.write("marker\t" + m[0] + "\t" + m[1] + "\n");
                }
            }
        } catch (Exception e) {
            tmp.delete();
            return false;
        }
        if (file.exists() && !file.delete()) return false;
        return tmp.renameTo(file);
    }

    // ---- undo ----

    private ArrayList<Track> copyTracks(List<Track> src) {
        ArrayList<Track> out = new ArrayList<>();
        for (Track t : src) out.add(t.copy());
        return out;
    }

    /** Takes a snapshot before an edit; scene is the kind of edit, reported back by undo/redo. */
    synchronized void push(int scene) {
        push(scene, tracks);
    }

    /** Takes the snapshot of an edit from before (the tracks as they were when a drag or ST edit began). */
    private void push(int scene, List<Track> before) {
        Snapshot s = new Snapshot();
        s.tracks = copyTracks(before);
        s.scene = scene;
        undo.add(s);
        // At most 100 undo steps are kept; the oldest is dropped first.
        if (undo.size() > 100) undo.remove(0);
        // A new edit ends any redo chain.
        redo.clear();
        if (autoSaveActive) mandatoryAutoSave = true;
    }

    synchronized int undo() {
        return step(undo, redo);
    }

    synchronized int redo() {
        return step(redo, undo);
    }

    /** Puts back the last snapshot of from; the current tracks go onto to under its scene. */
    private int step(ArrayList<Snapshot> from, ArrayList<Snapshot> to) {
        if (from.isEmpty()) return 0;
        Snapshot s = from.remove(from.size() - 1);
        Snapshot cur = new Snapshot();
        cur.tracks = tracks; cur.scene = s.scene;
        to.add(cur);
        tracks = s.tracks;
        // The restored tracks may hold fewer tracks than the active index.
        fixActive();
        return Math.max(1, s.scene);
    }

    private void fixActive() {
        if (tracks.isEmpty()) tracks.add(new Track());
        if (activeTrack >= tracks.size()) activeTrack = tracks.size() - 1;
    }

    // ---- tracks and clips ----

    synchronized Track track(int i) {
        return i >= 0 && i < tracks.size() ? tracks.get(i) : null;
    }

    synchronized Clip clip(int t, int o) {
        Track tr = track(t);
        return tr != null && o >= 0 && o < tr.clips.size() ? tr.clips.get(o) : null;
    }

    /**
     * Returns the index of the new track, which is always the last one.
     */
    synchronized int newTrack(String n) {
        push(1);
        Track t = new Track();
        t.name = n == null ? "" : n;
        tracks.add(t);
        return tracks.size() - 1;
    }

    synchronized int deleteTrack(int i) {
        // Refuses a bad index and the last remaining track, returning 0.
        if (track(i) == null || tracks.size() <= 1) return 0;
        push(2);
        tracks.remove(i);
        // Tells the mixer store which index left so later tracks' settings move down with their
        // tracks.
        RMVolPanInfo.trackDeleted(handle, i);
        fixActive();
        return 1;
    }

    /**
     * Builds the editor view of clip o on track t. The trims are the frames cut from the file's
     * start and end: srcStart 100 and srcEnd 900 of a 1000-frame file give 100 and 100.
     */
    synchronized RMAudioModel model(int t, int o) {
        Clip c = clip(t, o);
        if (c == null) return null;
        RMAudioModel m = RMAudioModel.obtain();
        m.nTrackIndex = t; m.nAudioIndex = o; m.name = c.name;
        m.beginPos = c.begin; m.endPos = c.end();
        m.lTrimLen = c.srcStart; m.rTrimLen = Math.max(0, c.fileLen - c.srcEnd);
        m.fadeInLen = c.fadeIn; m.fadeOutLen = c.fadeOut;
        Track tr = tracks.get(t);
        // The overlap flags look only at the neighbours in begin order: the previous clip still
        // running at this begin, or the next one starting before this end.
        m.bFadeinOverlapped = o > 0 && tr.clips.get(o - 1).end() > c.begin;
        m.bFadeOutOverlapped = o + 1 < tr.clips.size() && tr.clips.get(o + 1).begin < c.end();
        m.active = c.active;
        RMAudioModelStream s = new RMAudioModelStream();
        s.filePath = c.file; s.startPos = c.srcStart; s.endPos = c.srcEnd;
        s.nLeftChannelType = c.lType; s.nRightChannelType = c.rType;
        m.streams = new RMAudioModelStream[]{s};
        return m;
    }

    synchronized RMAudioModel[] inPage(int t) {
        Track tr = track(t);
        if (tr == null) return new RMAudioModel[0];
        // Both window ends are inclusive, so a clip ending exactly at curUnitPos is still listed.
        long b = curUnitPos, e = curUnitPos + pageRange;
        ArrayList<RMAudioModel> out = new ArrayList<>();
        for (int i = 0; i < tr.clips.size(); i++) {
            Clip c = tr.clips.get(i);
            if (c.end() >= b && c.begin <= e) out.add(model(t, i));
        }
        return out.toArray(new RMAudioModel[0]);
    }

    /**
     * Clip edges inside the visible window, for one object when o >= 0, or for all clips on the
     * track when o is negative.
     */
    long[] cutPointsInPage(int t, int o) {
        Track tr = track(t);
        if (tr == null) return new long[0];
        long b = curUnitPos, e = curUnitPos + pageRange;
        ArrayList<Long> pts = new ArrayList<>();
        for (int i = 0; i < tr.clips.size(); i++) {
            if (o >= 0 && i != o) continue;
            Clip c = tr.clips.get(i);
            if (c.begin >= b && c.begin <= e) pts.add(c.begin);
            if (c.end() >= b && c.end() <= e) pts.add(c.end());
        }
        long[] out = new long[pts.size()];
        for (int i = 0; i < out.length; i++) out[i] = pts.get(i);
        return out;
    }

    synchronized long prjStart() {
        long s = Long.MAX_VALUE;
        for (Track t : tracks) for (Clip c : t.clips) s = Math.min(s, c.begin);
        // An empty project starts at 0.
        return s == Long.MAX_VALUE ? 0 : s;
    }

    synchronized long prjEnd() {
        // Starts from recordEnd, so the length grows ahead of a running take (see recordMove).
        long e = recordEnd;
        for (Track t : tracks) for (Clip c : t.clips) e = Math.max(e, c.end());
        return e;
    }

    /**
     * The latest clip edge at or before pos: ends that lie at or before pos, and begins of clips
     * covering pos. Clips [0, 100) and [200, 300) give 200 for pos 250 and 100 for pos 150; 0 when
     * there is none.
     */
    synchronized long trackPreBegin(int t, long pos) {
        Track tr = track(t);
        long best = 0;
        if (tr != null) for (Clip c : tr.clips) {
            if (c.end() <= pos) best = Math.max(best, c.end());
            else if (c.begin <= pos) best = Math.max(best, c.begin);
        }
        return best;
    }

    /** Adds a file's audio as a clip at pos on track t; returns the new object's index + 1, 0 on failure. */
    synchronized int addAudio(String file, String n, int t, long pos, boolean undoable) {
        if (file != null) file = resolve(file).getPath();
        // A frame count of zero or less counts as a failed read, and nothing is changed.
        long len = RMAudioFileEx.frameCount(file);
        if (len <= 0) return 0;
        while (t >= tracks.size()) tracks.add(new Track());
        if (t < 0) t = activeTrack;
        if (undoable) push(3);
        Clip c = new Clip();
        // The whole file is used, untrimmed, and a negative position is clamped to 0.
        c.file = file; c.name = n; c.fileLen = len; c.srcEnd = len; c.begin = Math.max(0, pos);
        Track tr = tracks.get(t);
        tr.clips.add(c);
        // Sorting can move the new clip, so its index is found again after the sort.
        tr.sort();
        addSource(file, n);
        return tr.clips.indexOf(c) + 1;
    }

    /** Writes the waveform file of an audio file when it has none yet. */
    static void ensureWaveform(String file) {
        // A waveform file is taken to be the audio path with .wfm added; an existing one is never
        // rebuilt.
        if (file == null || new File(file + ".wfm").isFile()) return;
        new WaveformFileGenerator(file, file, null, false).runLoop(null);
    }

    synchronized int addSource(String file, String n) {
        if (file != null) file = resolve(file).getPath();
        ensureWaveform(file);
        // Sources are kept once per resolved path. Both outcomes return 1.
        for (RMAudioSrc s : sources) if (s.filePath != null && s.filePath.equals(file)) return 1;
        sources.add(new RMAudioSrc(file, n));
        return 1;
    }

    synchronized int objIndexAt(int t, long pos) {
        Track tr = track(t);
        if (tr == null) return -1;
        // Scans from the last clip, so where clips overlap the one that begins later wins. Ends
        // are exclusive: pos equal to end() misses that clip.
        for (int i = tr.clips.size() - 1; i >= 0; i--) {
            Clip c = tr.clips.get(i);
            if (pos >= c.begin && pos < c.end()) return i;
        }
        return -1;
    }

    // ---- selection ----

    synchronized void unselAll() {
        for (Track t : tracks) for (Clip c : t.clips) c.active = false;
    }

    synchronized int setActive(int t, int o, boolean a) {
        Clip c = clip(t, o);
        if (c == null) return 0;
        c.active = a;
        return 1;
    }

    synchronized List<Clip> activeClips() {
        ArrayList<Clip> out = new ArrayList<>();
        for (Track t : tracks) for (Clip c : t.clips) if (c.active) out.add(c);
        return out;
    }

    synchronized RMAudioIndexInfo firstActive() {
        for (int t = 0; t < tracks.size(); t++) {
            List<Clip> cs = tracks.get(t).clips;
            for (int o = 0; o < cs.size(); o++) if (cs.get(o).active) return new RMAudioIndexInfo(t, o);
        }
        return new RMAudioIndexInfo(-1, -1);
    }

    /** In ST mode the object under the head cursor, or else the first active one. */
    synchronized RMAudioIndexInfo firstActiveST() {
        RMAudioIndexInfo a = firstActive();
        if (a.nTrkIdx >= 0) return a;
        // With nothing active, takes the clip on track 0 (the only ST track) under the head
        // cursor.
        int o = objIndexAt(0, headCursor);
        return o >= 0 ? new RMAudioIndexInfo(0, o) : a;
    }

    synchronized RMRange selRange() {
        if (selEnd > selBegin) return new RMRange(selBegin, selEnd);
        // With no selection, edits cover the whole project from its first clip to its end.
        return new RMRange(prjStart(), prjEnd());
    }

    // ---- edits ----

    synchronized boolean canSplit() {
        // Only strictly inside a clip counts; a cut at either edge would leave an empty part.
        for (Clip c : targetClips()) if (headCursor > c.begin && headCursor < c.end()) return true;
        return false;
    }

    /** The clips an edit at the cursor applies to: the active ones, or in ST mode all of track 0. */
    private List<Clip> targetClips() {
        List<Clip> a = activeClips();
        if (!a.isEmpty() || !stMode || tracks.isEmpty()) return a;
        return tracks.get(0).clips;
    }

    synchronized int splitAt(long pos) {
        // In ST mode with nothing active every clip is split, matching targetClips.
        boolean all = stMode && activeClips().isEmpty();
        boolean any = false;
        // A first pass decides whether any clip is cut, so no snapshot is taken for a split that
        // changes nothing.
        for (Track t : tracks) for (Clip c : t.clips) if ((c.active || all) && pos > c.begin && pos < c.end()) any = true;
        if (!any) return 0;
        push(4);
        for (Track t : tracks) {
            for (int i = 0; i < t.clips.size(); i++) {
                Clip c = t.clips.get(i);
                if ((c.active || all) && pos > c.begin && pos < c.end()) {
                    Clip r = c.copy();
                    // Maps the timeline position to the source. Example: begin 1000, srcStart 200
                    // and pos 1500 give cut 700, so the left part plays source [200, 700) and the
                    // right part starts at 1500 playing from 700.
                    long cut = c.srcStart + (pos - c.begin);
                    // The fades at the cut are dropped; each part keeps only its outer fade.
                    c.srcEnd = cut; c.fadeOut = 0;
                    r.srcStart = cut; r.begin = pos; r.fadeIn = 0;
                    r.markers.removeIf(m -> m[0] < cut);
                    c.markers.removeIf(m -> m[0] >= cut);
                    // The right part is inserted just after the left one, keeping begin order, and
                    // i++ skips it so it is not split again.
                    t.clips.add(i + 1, r);
                    i++;
                }
            }
        }
        return 1;
    }

    synchronized boolean hasSel() {
        return selEnd > selBegin;
    }

    synchronized boolean canTrim() {
        return hasSel() && !tracks.isEmpty() && !tracks.get(0).clips.isEmpty();
    }

    /** Keeps only the selection range of every clip (ST: track 0) and moves it to 0. */
    synchronized int trimToSel() {
        if (!canTrim()) return 0;
        push(5);
        for (Track t : tracks) {
            ArrayList<Clip> keep = new ArrayList<>();
            for (Clip c : t.clips) {
                Clip k = part(c, selBegin, selEnd);
                // Each part is shifted so the selection start lands at 0 on the timeline.
                if (k != null) { k.begin -= selBegin; keep.add(k); }
            }
            t.clips = keep;
        }
        selBegin = selEnd = 0;
        headCursor = 0;
        return 1;
    }

    /** The part of c within [b, e) of the timeline, or null. */
    private static Clip part(Clip c, long b, long e) {
        // Example: a clip at 1000 with source [200, 1200) cut to [1500, 3000) gives timeline
        // [1500, 2000) and source [700, 1200), and its fade in is dropped because the left edge
        // moved.
        long nb = Math.max(b, c.begin), ne = Math.min(e, c.end());
        if (ne <= nb) return null;
        Clip k = c.copy();
        k.srcStart = c.srcStart + (nb - c.begin);
        k.srcEnd = c.srcStart + (ne - c.begin);
        k.begin = nb;
        if (nb > c.begin) k.fadeIn = 0;
        if (ne < c.end()) k.fadeOut = 0;
        final long s0 = k.srcStart, s1 = k.srcEnd;
        // Markers outside the kept source range go; volume points are all kept, since volumeAt
        // holds the value outside them.
        k.markers.removeIf(m -> m[0] < s0 || m[0] >= s1);
        return k;
    }

    /** The clips of t with the timeline range [b, e) cut out of them; what lies from e on moves by shift. */
    private static ArrayList<Clip> cutOut(Track t, long b, long e, long shift) {
        ArrayList<Clip> out = new ArrayList<>();
        for (Clip c : t.clips) {
            if (c.end() <= b) out.add(c);
            else if (c.begin >= e) { c.begin += shift; out.add(c); }
            else {
                Clip l = part(c, c.begin, b), r = part(c, e, c.end());
                if (l != null) out.add(l);
                if (r != null) { r.begin += shift; out.add(r); }
            }
        }
        return out;
    }

    synchronized int removeActive() {
        // Nothing active means nothing is removed and no snapshot is taken.
        if (activeClips().isEmpty()) return 0;
        push(6);
        for (Track t : tracks) t.clips.removeIf(c -> c.active);
        return 1;
    }

    synchronized boolean canMerge() {
        for (Track t : tracks) {
            int n = 0;
            for (Clip c : t.clips) if (c.active) n++;
            if (n >= 2) return true;
        }
        return false;
    }

    /** Joins the active clips of each track that are cut from one file and follow each other there. */
    synchronized int merge() {
        if (!canMerge()) return 1;
        push(7);
        int merged = 0;
        for (Track t : tracks) {
            for (int i = 0; i + 1 < t.clips.size(); i++) {
                Clip a = t.clips.get(i), b = t.clips.get(i + 1);
                // Joins only neighbours in begin order that play one file continuously and touch
                // on the timeline, as left by splitAt.
                if (a.active && b.active && a.file.equals(b.file) && a.srcEnd == b.srcStart && a.end() == b.begin) {
                    if (!a.vps.isEmpty() || !b.vps.isEmpty()) {
                        // Filling in the empty side's unity end points lets each side keep its
                        // volume shape up to the cut.
                        ensureVP(a); ensureVP(b);
                        // Each side keeps its own points up to the cut, where a point both hold stays once.
                        long cut = a.srcEnd;
                        a.vps.removeIf(v -> v[0] > cut);
                        for (long[] v : b.vps) {
                            // Example: a holding {0,400},{500,600} and b holding
                            // {500,600},{900,400} with cut 500 give {0,400},{500,600},{900,400};
                            // b's point at the cut is dropped because it equals a's last one.
                            if (v[0] > cut || (v[0] == cut && !Arrays.equals(v, a.vps.get(a.vps.size() - 1)))) a.vps.add(v);
                        }
                    }
                    a.srcEnd = b.srcEnd; a.fadeOut = b.fadeOut;
                    a.markers.addAll(b.markers);
                    t.clips.remove(i + 1);
                    // Steps back so the joined clip can also take the next clip in line.
                    i--;
                    merged++;
                }
            }
        }
        return merged > 0 ? 0 : 9;
    }

    /** Removes the selection range from track 0..n and closes the gap (ST cut). */
    synchronized int deleteSel() {
        if (!hasSel()) return 0;
        long b = selBegin, e = selEnd;
        for (Track t : tracks) {
            // Later audio moves left by the selection length: a selection of [1000, 3000) moves a
            // clip at 5000 to 3000.
            t.clips = cutOut(t, b, e, b - e);
            t.sort();
        }
        headCursor = b;
        selBegin = selEnd = 0;
        return 1;
    }

    synchronized int copySel() {
        if (!hasSel()) return 0;
        // Clipboard positions are relative to the selection start, and copies are never active.
        clipboard = new ArrayList<>();
        for (Track t : tracks) for (Clip c : t.clips) {
            Clip k = part(c, selBegin, selEnd);
            if (k != null) { k.begin -= selBegin; k.active = false; clipboard.add(k); }
        }
        return clipboard.isEmpty() ? 0 : 1;
    }

    synchronized int copyActive() {
        List<Clip> a = activeClips();
        if (a.isEmpty()) return 0;
        long min = Long.MAX_VALUE;
        for (Clip c : a) min = Math.min(min, c.begin);
        clipboard = new ArrayList<>();
        // Positions become relative to the earliest active clip, so paste puts that clip at the
        // head cursor.
        for (Clip c : a) { Clip k = c.copy(); k.begin -= min; k.active = false; clipboard.add(k); }
        return 1;
    }

    /** Pastes the clipboard at the head cursor: in ST mode inserting (later audio moves right), else on the active track. 0 = done, 1 = empty clipboard. */
    synchronized int paste() {
        if (clipboard.isEmpty()) return 1;
        long len = 0;
        // len is the span the clipboard covers from its own 0.
        for (Clip c : clipboard) len = Math.max(len, c.end());
        int t = stMode ? 0 : activeTrack;
        while (t >= tracks.size()) tracks.add(new Track());
        push(8);
        Track tr = tracks.get(t);
        long pos = headCursor;
        // ST paste inserts: cutOut with an empty range at the cursor moves everything from there
        // right by len, splitting a clip that crosses the cursor.
        if (stMode) tr.clips = cutOut(tr, pos, pos, len);
        unselAll();
        for (Clip c : clipboard) {
            Clip k = c.copy();
            k.begin += pos;
            // In MT mode the pasted clips become the selection; in ST mode they stay inactive.
            k.active = !stMode;
            tr.clips.add(k);
        }
        tr.sort();
        return 0;
    }

    synchronized int replaceWithFile(int t, int o, String file, String n) {
        // Checks the object after resolving the name, and both a missing object and an unreadable
        // file return 0 before any snapshot.
        file = full(file);
        Clip c = clip(t, o);
        long len = RMAudioFileEx.frameCount(file);
        if (c == null || len <= 0) return 0;
        push(9);
        // The new file plays whole from the clip's old begin; trims, fades, channels, volume
        // points and gain go back to their defaults, while markers stay.
        c.file = file; c.name = n; c.fileLen = len; c.srcStart = 0; c.srcEnd = len;
        c.fadeIn = c.fadeOut = 0; c.lType = 1; c.rType = 2; c.vps.clear(); c.gain = 1f;
        addSource(file, n);
        return 1;
    }

    synchronized int editLR(int t, int o, boolean left, boolean simulate) {
        Clip c = clip(t, o);
        if (c == null) return 0;
        push(10);
        // Channel types name the source channel a side plays: 0 none, 1 left, 2 right.
        if (simulate) {
            // LL: both sides play the left channel; RR: both play the right one.
            if (left) { c.lType = 1; c.rType = 1; } else { c.lType = 2; c.rType = 2; }
        } else if (left) {
            // Toggles the side between muted and its own channel; a side that played the other
            // channel becomes muted.
            c.lType = c.lType == 0 ? 1 : 0;
        } else {
            c.rType = c.rType == 0 ? 2 : 0;
        }
        return 1;
    }

    // ---- volume points ----

    synchronized void ensureVP(Clip c) {
        // Unity points at both source edges, so points added later have values to interpolate
        // from.
        if (c.vps.isEmpty()) {
            c.vps.add(new long[]{c.srcStart, 400});
            c.vps.add(new long[]{c.srcEnd, 400});
        }
    }

    /**
     * Points whose source position lies in [b, e], plus the nearest point outside each end when
     * its neighbour is inside, so a line drawn from the points reaches the window edges.
     */
    synchronized RMVPModelInfo[] vpModels(int t, int o, long b, long e) {
        Clip c = clip(t, o);
        if (c == null) return new RMVPModelInfo[0];
        ensureVP(c);
        ArrayList<RMVPModelInfo> out = new ArrayList<>();
        for (int i = 0; i < c.vps.size(); i++) {
            long[] v = c.vps.get(i);
            boolean in = v[0] >= b && v[0] <= e;
            boolean edge = (i + 1 < c.vps.size() && c.vps.get(i + 1)[0] >= b && v[0] < b) || (i > 0 && c.vps.get(i - 1)[0] <= e && v[0] > e);
            if (in || edge) out.add(new RMVPModelInfo(v[0], (short) v[1], i));
        }
        return out.toArray(new RMVPModelInfo[0]);
    }

    synchronized int addVP(int t, long pos) {
        int o = objIndexAt(t, pos);
        Clip c = clip(t, o);
        if (c == null) return 0;
        ensureVP(c);
        // The timeline position is mapped into the clip's source frames.
        long src = c.srcStart + (pos - c.begin);
        push(11);
        int i = 0;
        while (i < c.vps.size() && c.vps.get(i)[0] < src) i++;
        // The new point takes the volume already heard there, so adding it does not change the
        // sound.
        c.vps.add(i, new long[]{src, Math.round(c.volumeAt(src) * 400)});
        return 1;
    }

    synchronized int deleteVP(int t, int o, int idx) {
        Clip c = clip(t, o);
        if (c == null || idx < 0 || idx >= c.vps.size()) return 0;
        push(12);
        // The two end points are never removed; deleting one resets it to unity, so a clip with
        // points always keeps both edges.
        if (idx == 0 || idx == c.vps.size() - 1) c.vps.get(idx)[1] = 400;
        else c.vps.remove(idx);
        return 1;
    }

    // ---- markers ----

    synchronized RMObjMarkerModel[] markers(int t, int o, long b, long e) {
        ArrayList<RMObjMarkerModel> out = new ArrayList<>();
        Track tr = track(t);
        if (tr == null) return new RMObjMarkerModel[0];
        for (int i = 0; i < tr.clips.size(); i++) {
            if (o >= 0 && i != o) continue;
            Clip c = tr.clips.get(i);
            for (int k = 0; k < c.markers.size(); k++) {
                long[] m = c.markers.get(k);
                // Timeline position of a marker: begin + srcPos - srcStart. A marker at source 700
                // in a clip at 1000 trimmed from 200 lies at 1500.
                long tl = c.begin + m[0] - c.srcStart;
                if (tl < b || tl > e) continue;
                RMObjMarkerModel mm = RMObjMarkerModel.obtain();
                // sMarkerIdx is the marker's index in the clip's list, as removeMarker expects.
                mm.lPos = m[0]; mm.uIndex = (int) m[1]; mm.sMarkerIdx = k; mm.strName = String.valueOf(m[1]);
                mm.begin = c.begin; mm.end = c.end(); mm.ltrim = c.srcStart;
                out.add(mm);
            }
        }
        return out.toArray(new RMObjMarkerModel[0]);
    }

    synchronized int addMarker(int t, long pos, int tag, boolean undoable) {
        int o = objIndexAt(t, pos);
        Clip c = clip(t, o);
        if (c == null) return 0;
        if (undoable) push(13);
        // Stored in source frames, so the marker stays on its sound when the clip is moved or
        // trimmed.
        c.markers.add(new long[]{c.srcStart + pos - c.begin, tag});
        // Sorting keeps marker indices in source order.
        c.markers.sort((x, y) -> Long.compare(x[0], y[0]));
        return 1;
    }

    synchronized int removeMarker(int t, int o, int idx) {
        Clip c = clip(t, o);
        if (c == null || idx < 0 || idx >= c.markers.size()) return 0;
        push(14);
        c.markers.remove(idx);
        return 1;
    }

    // ---- snapping, drags ----

    /** Edges of the clips not being moved on tracks from..to (-1: the first / last track), and the cursor. */
    synchronized RMSnapInfo[] snaps(int from, int to) {
        ArrayList<RMSnapInfo> out = new ArrayList<>();
        for (int ti = Math.max(0, from); ti < tracks.size() && (to < 0 || ti <= to); ti++) {
            List<Clip> cs = tracks.get(ti).clips;
            for (int i = 0; i < cs.size(); i++) {
                Clip c = cs.get(i);
                // Active clips are the ones being dragged, so they never snap to themselves.
                if (c.active) continue;
                out.add(new RMSnapInfo(c.begin, true));
                out.add(new RMSnapInfo(c.end(), false));
            }
        }
        // The head cursor is always a snap point.
        out.add(new RMSnapInfo(headCursor, true));
        return out.toArray(new RMSnapInfo[0]);
    }

    private ArrayList<Track> dragBase;

    synchronized RMMoveAudioInfo prepareMove(int mode) {
        RMMoveAudioInfo info = new RMMoveAudioInfo();
        List<Clip> a = activeClips();
        long min = Long.MAX_VALUE, max = 0;
        for (Clip c : a) { min = Math.min(min, c.begin); max = Math.max(max, c.end()); }
        // With nothing active, min stays Long.MAX_VALUE and is reported as 0.
        info.moveAudiosMinPos = a.isEmpty() ? 0 : min;
        info.moveAudiosMaxPos = max;
        // The editors pass the track the drag starts on; panEndTrkIndex is the one it is over.
        info.panBeginTrkIndex = info.panEndTrkIndex = track(mode) != null ? mode : firstActive().nTrkIdx;
        info.mode = mode;
        // Later move calls start from this copy and not from the live tracks.
        dragBase = copyTracks(tracks);
        return info;
    }

    /** Moves the active clips (from the state at prepare) by lOffSet and to the target track; state 1 commits. */
    synchronized void move(RMMoveAudioInfo info, int state) {
        if (dragBase == null) return;
        ArrayList<Track> base = copyTracks(dragBase);
        // Clamped so no moved clip starts before 0: with the earliest active begin at 300, an
        // offset of -500 becomes -300.
        long off = Math.max(-info.moveAudiosMinPos, info.lOffSet);
        int dt = info.panEndTrkIndex - info.panBeginTrkIndex;
        ArrayList<Clip> moved = new ArrayList<>();
        ArrayList<Integer> to = new ArrayList<>();
        for (int t = 0; t < base.size(); t++) {
            for (Clip c : base.get(t).clips) if (c.active) {
                // The track shift is clamped to the existing tracks, so clips dragged past the top
                // or bottom stay on the edge track.
                int nt = Math.max(0, Math.min(base.size() - 1, t + dt));
                moved.add(c); to.add(nt);
            }
            base.get(t).clips.removeIf(c -> c.active);
        }
        for (int i = 0; i < moved.size(); i++) {
            Clip c = moved.get(i);
            c.begin += off;
            base.get(to.get(i)).clips.add(c);
        }
        for (Track t : base) t.sort();
        if (state == 1) {
            // The commit records the tracks from before the drag as one undo step, and dragBase is
            // cleared so later calls do nothing until the next prepare.
            push(15, dragBase);
            dragBase = null;
        }
        tracks = base;
    }

    private Clip adjustClip;
    private Clip adjustBase;

    synchronized RMObjAdjustInfo prepareAdjust(int t, int o, int mode, int side) {
        RMObjAdjustInfo info = new RMObjAdjustInfo();
        info.nTrack = t; info.nObj = o; info.mode = mode; info.side = side;
        // adjustClip is the live clip changed in place by adjust; adjustBase keeps its values from
        // the start of the drag.
        adjustClip = clip(t, o);
        adjustBase = adjustClip == null ? null : adjustClip.copy();
        dragBase = copyTracks(tracks);
        return info;
    }

    /**
     * Side 1/2 trims the left/right edge, 3/4 lengthens the fade in/out, by lOffset: the edge's
     * shift inward (the editors negate the drag for the right edge); state 1 commits.
     */
    synchronized void adjust(RMObjAdjustInfo info, int state) {
        Clip c = adjustClip, b = adjustBase;
        if (c == null || b == null) return;
        long d = info.lOffset;
        switch (info.side) {
            case 1: {
                // Left trim: the new start is kept at least one frame before the end and inside
                // the file, then limited so begin never goes below 0. Example: begin 100, srcStart
                // 500 and offset -600 give 0, then 400, and begin becomes 0.
                long ns = Math.max(0, Math.min(b.srcEnd - 1, b.srcStart + d));
                ns = Math.max(ns, b.srcStart - b.begin);
                c.srcStart = ns; c.begin = b.begin + (ns - b.srcStart);
                break;
            }
            // Right trim keeps at least one frame and never runs past the file's end.
            case 2: c.srcEnd = Math.max(b.srcStart + 1, Math.min(b.fileLen, b.srcEnd - d)); break;
            // Fades are limited to the clip length.
            case 3: c.fadeIn = Math.max(0, Math.min(b.len(), b.fadeIn + d)); break;
            case 4: c.fadeOut = Math.max(0, Math.min(b.len(), b.fadeOut + d)); break;
            default: break;
        }
        if (state == 1 && dragBase != null) {
            push(16, dragBase);
            // A left trim moves begin, so tracks are sorted again on commit.
            for (Track t : tracks) t.sort();
            dragBase = null;
        }
    }

    synchronized RMObjGainInfo prepareGain(int t, int o) {
        RMObjGainInfo info = new RMObjGainInfo();
        info.nTrack = t; info.nObj = o;
        Clip c = clip(t, o);
        info.srcGain = c == null ? 1f : c.gain;
        dragBase = copyTracks(tracks);
        return info;
    }

    /** Gain = source gain scaled by 2^(offset*2) (offset -1..1 gives /4..*4); state 1 commits. */
    synchronized void gain(RMObjGainInfo info, int state) {
        Clip c = clip(info.nTrack, info.nObj);
        if (c == null) return;
        // Example: source gain 1 and offset 0.5 give 1 * 2^1 = 2.
        c.gain = (float) (info.srcGain * Math.pow(2, info.offset * 2));
        if (state == 1 && dragBase != null) {
            push(17, dragBase);
            dragBase = null;
        }
    }

    synchronized RMVPMoveInfo prepareMoveVP(int t, int o, int idx) {
        RMVPMoveInfo info = new RMVPMoveInfo();
        info.nTrack = t; info.nObj = o; info.nVPIndex = idx;
        Clip c = clip(t, o);
        if (c != null && idx >= 0 && idx < c.vps.size()) {
            long[] v = c.vps.get(idx);
            info.lSrcPos = info.lPos = v[0];
            info.sSrcVolume = info.sVolume = (short) v[1];
            // The point may move only between its neighbours; the first and last points keep their
            // own positions.
            info.minPos = idx == 0 ? v[0] : c.vps.get(idx - 1)[0];
            info.maxPos = idx == c.vps.size() - 1 ? v[0] : c.vps.get(idx + 1)[0];
        }
        dragBase = copyTracks(tracks);
        return info;
    }

    synchronized void moveVP(RMVPMoveInfo info, int state) {
        Clip c = clip(info.nTrack, info.nObj);
        if (c == null || info.nVPIndex < 0 || info.nVPIndex >= c.vps.size()) return;
        long[] v = c.vps.get(info.nVPIndex);
        v[0] = Math.max(info.minPos, Math.min(info.maxPos, info.lPos));
        // Volume stays in 0..1600, up to four times unity (400).
        v[1] = Math.max(0, Math.min(1600, info.sVolume));
        if (state == 1 && dragBase != null) {
            push(18, dragBase);
            dragBase = null;
        }
    }

    // ---- single-track edit ----

    synchronized int beginEdit() {
        RMAudioIndexInfo a = firstActive();
        Clip c = clip(a.nTrkIdx, a.nObjIdx);
        if (stMode || c == null) return 0;
        stTrack = a.nTrkIdx; stObj = a.nObjIdx; stBegin = c.begin;
        mtTracks = tracks;
        mtUndo = new ArrayList<>(undo);
        Track t = new Track();
        Clip k = c.copy();
        // The edit object stays the active one: L/R mute and the fade handles act on it.
        k.begin = 0; k.active = true;
        t.clips.add(k);
        tracks = new ArrayList<>();
        tracks.add(t);
        // ST undo covers only ST edits; the MT stack comes back in endEdit.
        undo.clear(); redo.clear();
        stMode = true;
        headCursor = 0;
        selBegin = selEnd = 0;
        return 1;
    }

    /** The MT tracks with the ST track put back in place of the edited object. */
    synchronized ArrayList<Track> mergedTracks() {
        ArrayList<Track> out = copyTracks(mtTracks);
        // The ST track replaces the edited object; its clips move back by the object's old begin.
        Track t = out.get(stTrack);
        t.clips.remove(stObj);
        for (Clip c : tracks.get(0).clips) {
            Clip k = c.copy();
            k.begin += stBegin; k.active = false;
            t.clips.add(k);
        }
        t.sort();
        return out;
    }

    synchronized int endEdit() {
        if (!stMode) return 0;
        ArrayList<Track> merged = mergedTracks();
        undo.clear(); redo.clear();
        undo.addAll(mtUndo);
        // Records the MT tracks from before the edit as one step, so a single undo reverts the
        // whole ST edit.
        push(19, mtTracks);
        tracks = merged;
        stMode = false;
        mtTracks = null; mtUndo = null;
        headCursor = stBegin;
        return 1;
    }

    /** Re-enters the ST edit that the file held (a session that died in ST mode); 1 = done. */
    synchronized int recoverEdit() {
        // Needs the stTrack and stObj from the file's st line to name an existing object, which
        // beginEdit then opens; the opened copy is then replaced by the track the file held.
        Track t = stPending;
        if (t == null) return 0;
        unselAll();
        if (setActive(stTrack, stObj, true) == 0 || beginEdit() == 0) return 0;
        tracks.set(0, t);
        stPending = null;
        return 1;
    }

    // ---- recording ----

    synchronized RMRecordMoveInfo prepareRecord(int t, long pos) {
        RMRecordMoveInfo info = new RMRecordMoveInfo();
        // In ST mode recording always goes to track 0.
        info.nTrack = stMode ? 0 : Math.max(0, t);
        info.recStartPos = pos;
        return info;
    }

    /**
     * While a take is recorded the project reaches past its end: the length grows in steps of 5 s
     * ahead of the cursor (true when it grew), and falls back when the take ends.
     */
    long recordEnd;

    synchronized boolean recordMove(RMRecordMoveInfo info) {
        // Example: start 0 and recLen 10000 with recordEnd 0 give recordEnd 230500 and true; at
        // recLen 20000 the cursor is still below 230500, so it returns false.
        headCursor = info.recStartPos + info.recLen;
        if (headCursor < recordEnd) return false;
        recordEnd = headCursor + 5 * 44100L;
        return true;
    }

    /** Places the recorded file on its track at the start position; the left trim drops the latency. */
    synchronized boolean endRecord(RMRecordMoveInfo info) {
        recordEnd = 0;
        // Nothing is placed when the take is no longer than the latency to drop.
        if (info == null || info.recFilePath == null || info.recLen <= info.addLTrim) return false;
        String rec = full(info.recFilePath);
        long len = RMAudioFileEx.frameCount(rec);
        // When the file cannot be read, its length is taken from the recorded length.
        if (len <= 0) len = info.recLen;
        while (info.nTrack >= tracks.size()) tracks.add(new Track());
        push(20);
        Clip c = new Clip();
        c.file = rec; c.name = info.recMarkName; c.fileLen = len;
        c.srcStart = Math.min(len - 1, Math.max(0, info.addLTrim));
        c.srcEnd = Math.min(len, info.recLen);
        c.begin = info.recStartPos;
        // An empty result takes back the snapshot it just pushed, so no empty undo step is left.
        if (c.srcEnd <= c.srcStart) { undo.remove(undo.size() - 1); return false; }
        Track tr = tracks.get(info.nTrack);
        // The recording replaces what lies under it on its track.
        ArrayList<Clip> out = cutOut(tr, c.begin, c.end(), 0);
        out.add(c);
        tr.clips = out;
        tr.sort();
        addSource(c.file, c.name);
        return true;
    }

    /** Cut: the selection was copied; it is removed and the gap closed, undoably. */
    synchronized int cutSel() {
        if (!hasSel()) return 0;
        push(21);
        return deleteSel();
    }

    synchronized int addMarkers(int t, long[] pos, int[] tags) {
        if (pos == null || pos.length == 0) return 0;
        // One snapshot for the whole batch; each addMarker then runs without its own. Positions of
        // Long.MIN_VALUE are skipped, and the result counts the markers placed.
        push(13);
        int n = 0;
        for (int i = 0; i < pos.length; i++) {
            if (pos[i] == Long.MIN_VALUE) continue;
            n += addMarker(t, pos[i], tags[i], false);
        }
        return n;
    }

    synchronized void ensureVPIfAny(int t, int o) {
        Clip c = clip(t, o);
        if (c != null) ensureVP(c);
    }

    // ---- markers for export ----

    synchronized RMMarkTrackPos[] markTrackPos(int t, long b, long e) {
        ArrayList<RMMarkTrackPos> out = new ArrayList<>();
        for (int ti = 0; ti < tracks.size(); ti++) {
            if (t >= 0 && ti != t) continue;
            for (Clip c : tracks.get(ti).clips) for (long[] m : c.markers) {
                long tl = c.begin + m[0] - c.srcStart;
                if (tl >= b && tl <= e) out.add(new RMMarkTrackPos(tl - b, (int) m[1]));
            }
        }
        out.sort((x, y) -> Long.compare(x.lPos, y.lPos));
        return out.toArray(new RMMarkTrackPos[0]);
    }

    // ---- rendering (for RMStreamManager) ----

    /** A clip as the mixer sees it. */
    public static final class Part {
        public int track, lType, rType;
        public String file;
        public long begin, end, srcStart, fadeIn, fadeOut;
        public float gain;
        /**
         * A copy taken under the model's lock, so volumeAt reads the points as they were when
         * parts was called.
         */
        private Clip clip;

        public float volumeAt(long src) {
            return clip.volumeAt(src);
        }
    }

    /**
     * A closed handle reads the empty CLOSED model and gives 0.
     */
    public static long end(long handle) {
        return of(handle).prjEnd();
    }

    public static long start(long handle) {
        return of(handle).prjStart();
    }

    public static float playSpeed(long handle) {
        return of(handle).playSpeed;
    }

    /** The clips that overlap [b, e) of the timeline. */
    public static List<Part> parts(long handle, long b, long e) {
        RMProjectModel m = of(handle);
        ArrayList<Part> out = new ArrayList<>();
        synchronized (m) {
            for (int t = 0; t < m.tracks.size(); t++) {
                for (Clip c : m.tracks.get(t).clips) {
                    if (c.end() <= b || c.begin >= e) continue;
                    Part p = new Part();
                    p.track = t; p.file = c.file; p.begin = c.begin; p.end = c.end(); p.srcStart = c.srcStart;
                    p.fadeIn = c.fadeIn; p.fadeOut = c.fadeOut; p.gain = c.gain; p.lType = c.lType; p.rType = c.rType;
                    p.clip = c.copy();
                    out.add(p);
                }
            }
        }
        return out;
    }
}
