/*
 * Pairs an activity, or in the one-argument form a string, with an optional position and progress
 * dialog; that form leaves settings null and position zero.
 */
package app.audio.ui;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

public final class ImportState {
    public final Object activity;
    public Object settings;
    public long position;

    public ImportState(String activity) {
        this.activity = activity;
    }
    public ImportState(ImportAudioActivity activity, long position, ProgressDialog2 dialog) {
        this.position = position;
        settings = dialog;
        this.activity = activity;
    }
}
