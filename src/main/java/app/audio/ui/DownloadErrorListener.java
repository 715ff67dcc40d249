/*
 * Holds only final fields, set once in the constructor. No method of this class reads them, so
 * whatever handles the failure takes every value straight from the public fields.
 */
package app.audio.ui;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

/**
 * What a failed pasted-URL download needs to clean up: its dialog, the request id it was started
 * under, and the folder and name of the partial file. The failure itself is handled by
 * DispatchRunnable kind 28.
 */
public final class DownloadErrorListener {
    public final ImportAudioActivity activity;
    public final ProgressDialog2 progressDialog;
    /**
     * Has the same role as DownloadCompleteListener.requestId: the screen request that this
     * download was started under.
     */
    public final long requestId;
    public final String sourcePath;
    public final String targetPath;
    /**
     * Stored as given; nothing in this class chooses behaviour from it.
     */
    public final int kind;

    public DownloadErrorListener(ImportAudioActivity activity, ProgressDialog2 progressDialog, long requestId, String sourcePath, String targetPath, int kind) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.requestId = requestId;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.kind = kind;
    }
}
