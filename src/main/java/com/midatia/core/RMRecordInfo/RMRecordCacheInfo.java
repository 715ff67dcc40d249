/*
 * Holds the crash-recovery record of one take and moves it to and from a JSON file. A cache is
 * built from a RecordSegment when a take starts and gains markers as they are placed.
 * snapshotForSave then copies it so the file can be written without holding the caller's lock.
 * saveToPath writes through a temporary file and a rename; loadWithPath reads it back, and
 * loadLegacyWithPath also fills in a missing project name. isForProject and isForStudioMode let a
 * loader check that a cache found on disk matches the open project and editor.
 */
package com.midatia.core.RMRecordInfo;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Recovery cache of a recording in progress, kept as recording_v2.json in the project directory:
 * where the take goes (track, start position), its file, mark name and format, the project and
 * editor it belongs to, and the markers added while recording.
 */
public final class RMRecordCacheInfo {
    public String projectName;
    public boolean studioMode;
    public boolean splitOpen;
    public int nTrack;
    public long recStartPos;
    public String filePath;
    public String markName;
    public String audioFormat;
    public final List<RMRecObjMarkerModel> markers = new ArrayList<>();

    /** A cache for the take just started; null without a segment or a file. */
    public static RMRecordCacheInfo createWithRecordInfo(RecordSegment info, boolean splitOpen, String projectName, boolean studioMode) {
        if (info == null || info.filePath == null) {
            return null;
        }
        RMRecordCacheInfo cache = new RMRecordCacheInfo();
        cache.projectName = projectName;
        cache.studioMode = studioMode;
        cache.splitOpen = splitOpen;
        cache.nTrack = info.trackIndex;
        cache.recStartPos = info.startPos;
        cache.filePath = info.filePath;
        cache.markName = info.markName;
        // audioFormat is the text after the last dot, e.g. "/rec/take1.wav" gives "wav"; a path
        // with no dot gives "".
        int dot = info.filePath.lastIndexOf('.');
        cache.audioFormat = dot >= 0 ? info.filePath.substring(dot + 1) : "";
        return cache;
    }

    public boolean isForProject(String name) {
        // The argument is null-checked first, so a null name returns false instead of throwing,
        // and a cache whose projectName is null matches no name.
        return name != null && name.equals(projectName);
    }

    public boolean isForStudioMode(boolean mode) {
        return studioMode == mode;
    }

    public void addMarker(RMRecObjMarkerModel marker) {
        markers.add(marker);
    }

    /** A copy that can be written after the caller's lock is released. */
    public RMRecordCacheInfo snapshotForSave() {
        RMRecordCacheInfo copy = new RMRecordCacheInfo();
        copy.projectName = projectName;
        copy.studioMode = studioMode;
        copy.splitOpen = splitOpen;
        copy.nTrack = nTrack;
        copy.recStartPos = recStartPos;
        copy.filePath = filePath;
        copy.markName = markName;
        copy.audioFormat = audioFormat;
        // The list is new but the marker objects are shared: later addMarker calls on the original
        // do not reach the copy, while edits to a marker's fields would.
        copy.markers.addAll(markers);
        return copy;
    }

    /** The recorded file: filePath itself when it exists, else its name inside dir. */
    public File resolveAudioFile(File dir) {
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        File file = new File(filePath);
        // With no dir there is nothing to fall back to, so the stored path is returned even when
        // it does not exist.
        if (file.exists() || dir == null) {
            return file;
        }
        // Only the file name is kept, e.g. "/old/take1.wav" with dir "/proj" resolves to
        // "/proj/take1.wav".
        return new File(dir, file.getName());
    }

    public boolean saveToPath(String path) {
        if (path == null) {
            return false;
        }
        try {
            JSONObject json = toJson();
            File target = new File(path);
            File tmp = new File(path + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                // Forces the bytes to storage before the rename, so the renamed file is never one
                // whose contents are still unwritten.
                out.getFD().sync();
            }
            // Written to a temporary file first, so a crash never leaves half a cache behind.
            if (!tmp.renameTo(target)) {
                // The temporary file is removed, and the method returns false.
                tmp.delete();
                return false;
            }
            return true;
        } catch (IOException | JSONException e) {
            // Checked IO and JSON errors are logged and turned into false, so callers only see the
            // boolean.
            Log.e("RMRecordCacheInfo", "save failed: " + path, e);
            return false;
        }
    }

    public static RMRecordCacheInfo loadWithPath(String path) {
        try {
            // Read as UTF-8 to match saveToPath; a missing file or malformed JSON ends in the
            // catch and returns null.
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            return fromJson(new JSONObject(text));
        } catch (IOException | JSONException e) {
            Log.e("RMRecordCacheInfo", "load failed: " + path, e);
            return null;
        }
    }

    /** The older cache has the same fields without the project; it belongs to projectName. */
    public static RMRecordCacheInfo loadLegacyWithPath(String path, String projectName) {
        RMRecordCacheInfo cache = loadWithPath(path);
        // Only an absent name is filled in; a file that already names a project keeps it, so
        // callers still need isForProject.
        if (cache != null && cache.projectName == null) {
            cache.projectName = projectName;
        }
        return cache;
    }

    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("projectName", projectName);
        json.put("studioMode", studioMode);
        json.put("splitOpen", splitOpen);
        json.put("nTrack", nTrack);
        json.put("recStartPos", recStartPos);
        json.put("filePath", filePath);
        json.put("markName", markName);
        json.put("audioFormat", audioFormat);
        JSONArray list = new JSONArray();
        for (RMRecObjMarkerModel marker : markers) {
            // Null entries are skipped, so the written array can be shorter than markers.
            if (marker == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("uIndex", marker.uIndex);
            item.put("sTrkIdx", marker.sTrkIdx);
            item.put("lPos", marker.lPos);
            list.put(item);
        }
        json.put("markers", list);
        return json;
    }

    private static RMRecordCacheInfo fromJson(JSONObject json) throws JSONException {
        RMRecordCacheInfo cache = new RMRecordCacheInfo();
        // The has check leaves projectName null when the key is absent, which is what
        // loadLegacyWithPath tests for.
        cache.projectName = json.has("projectName") ? json.getString("projectName") : null;
        cache.studioMode = json.optBoolean("studioMode", false);
        cache.splitOpen = json.optBoolean("splitOpen", false);
        // nTrack and recStartPos are required: getInt and getLong throw when they are missing, and
        // the whole load then returns null. The booleans default to false and the strings to null.
        cache.nTrack = json.getInt("nTrack");
        cache.recStartPos = json.getLong("recStartPos");
        cache.filePath = json.optString("filePath", null);
        cache.markName = json.optString("markName", null);
        cache.audioFormat = json.optString("audioFormat", null);
        JSONArray list = json.optJSONArray("markers");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // Every marker entry needs all three keys, or the entire load fails.
                JSONObject item = list.getJSONObject(i);
                RMRecObjMarkerModel marker = new RMRecObjMarkerModel();
                marker.uIndex = item.getInt("uIndex");
                marker.sTrkIdx = item.getInt("sTrkIdx");
                marker.lPos = item.getLong("lPos");
                cache.markers.add(marker);
            }
        }
        return cache;
    }
}
