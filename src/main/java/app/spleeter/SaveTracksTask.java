/*
 * Saves each track into the audio library by reading its duration and calling AudioLibrarySaver.
 * When addOrigin is set and both a project and a project directory exist, it also copies the track
 * under a random name into that directory and adds it to the project's file list. Tracks and names
 * are paired by index, so names must be at least as long as tracks. A Notice_Insert_AudioFile
 * broadcast goes out after the loop whatever the outcome.
 */
package app.spleeter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.db.AudioLibrarySaver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import app.audio.OperationType;
import app.projectopen.RecordingController;
import app.util.ActivityUtils;

/**
 * Saves the chosen separated tracks into the audio library, each under its name; with addOrigin
 * ("also add to the current project") each is also copied into the project's directory and added
 * to its audio list, as the left/right split does. Runs on a worker thread.
 */
public final class SaveTracksTask {
    public final ArrayList<SpleeterTrack> tracks;
    public final ArrayList<String> names;
    public final Context context;
    public final boolean addOrigin;
    public final RMPrj project;
    public final RecordingController projectManager;
    public final String originalFileName;

    public SaveTracksTask(ArrayList<SpleeterTrack> tracks, ArrayList<String> names, Context context, boolean addOrigin,
                          RMPrj project, RecordingController projectManager, String originalFileName) {
        this.tracks = tracks;
        this.names = names;
        this.context = context;
        this.addOrigin = addOrigin;
        this.project = project;
        this.projectManager = projectManager;
        this.originalFileName = originalFileName;
    }

    /** True when every file was added to the library. */
    public boolean run() {
        // Combined with &= so one failure does not stop the rest: if track 2 of 3 fails, track 3
        // is still saved and run returns false.
        boolean allSaved = true;
        String dir = projectManager == null ? null : projectManager.getProjectDir();
        for (int i = 0; i < tracks.size(); i++) {
            String path = tracks.get(i).filePath;
            allSaved &= save(path, names.get(i));
            if (addOrigin && project != null && dir != null) {
                // A random UUID keeps copies from clashing; the extension comes from the last dot
                // of the source path, so a .wav track gives a .wav copy.
                File copy = new File(dir, UUID.randomUUID() + path.substring(path.lastIndexOf('.')));
                // && skips adding to the project when the copy fails, and either failure clears
                // allSaved.
                allSaved &= ActivityUtils.copyFile(path, copy.getPath())
                        && project.addAudioToPrjFileList(copy.getName(), names.get(i));
            }
        }
        // Sent even when some saves failed, so listeners refresh on any outcome.
        context.sendBroadcast(new Intent("Notice_Insert_AudioFile"));
        return allSaved;
    }

    private boolean save(String path, String title) {
        long duration;
        try {
            // If the duration cannot be read, the track counts as not saved: the error is logged
            // and the library is not touched.
            duration = AudioLibrarySaver.readDurationMs(path);
        } catch (IOException e) {
            Log.e("SaveTracksTask", "cannot read " + path, e);
            return false;
        }
        return AudioLibrarySaver.save(context, path, title, duration, OperationType.EXPORT);
    }
}
