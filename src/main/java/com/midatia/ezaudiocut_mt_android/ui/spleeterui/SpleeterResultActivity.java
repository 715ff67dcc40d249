/*
 * Reads a SeparationResult from the intent and creates one AudioPlayer per stem from its pcm path.
 * The list adapter (kind 7) and the save dispatcher (kind 9) are both given this activity.
 * updateSelection turns the stems' enabled flags into a fresh TrackSelection, and
 * selectedTrackCount rebuilds it before counting. onSaveStart stops playback and locks the list
 * and the save button. While isSaving is true, onDestroy skips cleanUp, and the cleaned flag lets
 * cleanUp do its work only once.
 */
package com.midatia.ezaudiocut_mt_android.ui.spleeterui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.midatia.core.AudioPlayer;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.util.ArrayList;

import app.audio.ui.MultiListAdapter;
import app.events.ClickDispatcher;
import app.spleeter.SpleeterTrack;
import separation.SeparatedTrack;
import separation.SeparationResult;

/**
 * Shows the stems of an AI separation (extra "SpleeterModel", a SeparationResult): each can be
 * played and checked, and the checked ones are saved to the audio library (ClickDispatcher kind
 * 9). Stem 0 is the vocals, stem 1 the accompaniment.
 */
public class SpleeterResultActivity extends BaseActivity {
    /** The checked stems, as handed to the save task. */
    public static final class TrackSelection {
        /**
         * Each entry keeps its stem's position in result.tracks, not its position in this list.
         */
        public ArrayList<SpleeterTrack> tracks = new ArrayList<>();
    }

    /**
     * Null when the extra is missing or of another type. Every method checks for this and then
     * behaves as if there were no stems.
     */
    public SeparationResult result;
    public TrackSelection trackSelection;
    /**
     * Starts as an empty array, so the loops in stopPlayers and cleanUp can run before onCreate
     * fills it. Player i belongs to stem i.
     */
    public AudioPlayer[] audioPlayers = new AudioPlayer[0];
    public MultiListAdapter adapter;
    public ListView listView;
    public CheckBox addOriginCheckBox;
    public Button saveButton;
    public AlertDialog alertDialog;
    /**
     * While true, onDestroy neither deletes the stem files nor releases the players.
     */
    public volatile boolean isSaving;
    /**
     * Set by the first cleanUp so that later calls return at once.
     */
    private boolean cleaned;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("SpleeterModel");
        // The instanceof test also turns a missing extra into null.
        this.result = extra instanceof SeparationResult ? (SeparationResult) extra : null;
        if (this.titleTextView != null) {
            this.titleTextView.setText(R.string.menu_ai_spleeter);
        }
        setContentView(R.layout.a6_activity_spleeter_result);
        this.listView = findViewById(R.id.listViewID);
        this.addOriginCheckBox = findViewById(R.id.addOriginCheckBoxID);
        this.saveButton = findViewById(R.id.saveBtnID);
        // No result, or a result without a track list, gives zero players.
        int count = this.result != null && this.result.tracks != null ? this.result.tracks.size() : 0;
        this.audioPlayers = new AudioPlayer[count];
        for (int i = 0; i < count; i++) {
            this.audioPlayers[i] = new AudioPlayer(this.result.tracks.get(i).pcmPath);
        }
        this.adapter = new MultiListAdapter(this, 7);
        this.listView.setAdapter(this.adapter);
        this.saveButton.setOnClickListener(new ClickDispatcher(9, this));
        // Builds the first selection from the enabled flags the result arrived with.
        updateSelection();
    }

    /** Rebuilds trackSelection from the checked stems. */
    public final void updateSelection() {
        // A new object is built each time, so a selection already handed out is not changed.
        TrackSelection selection = new TrackSelection();
        if (this.result != null && this.result.tracks != null) {
            for (int i = 0; i < this.result.tracks.size(); i++) {
                SeparatedTrack track = this.result.tracks.get(i);
                if (track.enabled) {
                    // Example: with stems 0 and 2 enabled, the selection holds (0, path0) and (2,
                    // path2).
                    selection.tracks.add(new SpleeterTrack(i, track.pcmPath));
                }
            }
        }
        this.trackSelection = selection;
    }

    public final int selectedTrackCount() {
        updateSelection();
        return this.trackSelection.tracks.size();
    }

    /** Display name of a stem: 0 vocals, 1 accompaniment, later ones numbered. */
    public final String trackName(int stem) {
        if (stem == 0) return getString(R.string.spleeter_vocals);
        if (stem == 1) return getString(R.string.spleeter_accompaniment);
        // Later stems are numbered from one: stem 2 shows the stem string followed by 3.
        return getString(R.string.spleeter_stem) + (stem + 1);
    }

    /** Row title for the stem whose file is path. */
    public final String formatTitle(String path) {
        if (this.result != null && this.result.tracks != null) {
            for (int i = 0; i < this.result.tracks.size(); i++) {
                SeparatedTrack t = this.result.tracks.get(i);
                // Matches either the output path or the pcm path, and the first matching stem
                // wins. A null path never matches.
                if (path != null && (path.equals(t.outputPath) || path.equals(t.pcmPath))) {
                    return trackName(i);
                }
            }
        }
        // An unknown path falls back to its file name, and null to an empty string.
        return path == null ? "" : new File(path).getName();
    }

    /** Saving has started: playback stops and the list no longer changes. */
    public final void onSaveStart() {
        stopPlayers();
        this.listView.setEnabled(false);
        this.saveButton.setEnabled(false);
    }

    /**
     * Only stops playback; the players are released in cleanUp.
     */
    private void stopPlayers() {
        for (AudioPlayer player : this.audioPlayers) {
            if (player != null && player.mediaPlayer != null) {
                try {
                    // stop throws IllegalStateException in some player states, such as a player
                    // that was never prepared. It is ignored so the remaining players still stop.
                    player.mediaPlayer.stop();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    /** Stops and releases the players and deletes the temporary stem files. */
    public final void cleanUp() {
        if (this.cleaned) return;
        this.cleaned = true;
        // Stops each player before releasing it.
        stopPlayers();
        for (AudioPlayer player : this.audioPlayers) {
            if (player != null && player.mediaPlayer != null) {
                player.mediaPlayer.release();
                // Nulled so that later loops skip the released player.
                player.mediaPlayer = null;
            }
        }
        if (this.result != null && this.result.tracks != null) {
            for (SeparatedTrack t : this.result.tracks) {
                if (t.pcmPath != null) {
                    new File(t.pcmPath).delete();
                    // Also deletes the companion file named by appending ".wfm" to the pcm path.
                    // Failed deletes are ignored.
                    new File(t.pcmPath + ".wfm").delete();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // During a save, the players and stem files are left as they are.
        if (!this.isSaving) {
            cleanUp();
        }
        // A dialog still showing is dismissed so it is not left attached to a destroyed activity.
        AlertDialog dialog = this.alertDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
