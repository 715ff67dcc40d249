package app.spleeter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.db.AudioLibrarySaver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.audio.OperationType;
import app.projectopen.RecordingController;

/**
 * Saves the chosen separated tracks into the audio library, each under its name; with addOrigin
 * the project's original audio is saved too. Runs on a worker thread.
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
        boolean allSaved = true;
        for (int i = 0; i < tracks.size(); i++) {
            allSaved &= save(tracks.get(i).filePath, names.get(i));
        }
        if (addOrigin && originalFileName != null) {
            String title = new File(originalFileName).getName();
            int dot = title.lastIndexOf('.');
            allSaved &= save(originalFileName, dot > 0 ? title.substring(0, dot) : title);
        }
        context.sendBroadcast(new Intent("Notice_Insert_AudioFile"));
        return allSaved;
    }

    private boolean save(String path, String title) {
        long duration;
        try {
            duration = AudioLibrarySaver.readDurationMs(path);
        } catch (IOException e) {
            Log.e("SaveTracksTask", "cannot read " + path, e);
            return false;
        }
        return AudioLibrarySaver.save(context, path, title, duration, OperationType.EXPORT);
    }
}
