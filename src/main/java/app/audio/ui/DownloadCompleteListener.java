/*
 * Each listener is built with the request id that was current when its download started.
 * DownloadRunnable posts onProgress calls to the main thread, and each call checks that id against
 * the activity's teardownCounter before it moves the dialog.
 */
package app.audio.ui;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

/**
 * Progress of a pasted-URL download: moves the progress dialog while the download is still the
 * current request of the screen.
 */
public final class DownloadCompleteListener {
    public final ImportAudioActivity activity;
    public final long requestId;
    public final ProgressDialog2 progressDialog;

    public DownloadCompleteListener(ImportAudioActivity activity, long requestId, ProgressDialog2 progressDialog) {
        this.activity = activity;
        this.requestId = requestId;
        this.progressDialog = progressDialog;
    }

    public void onProgress(long downloaded, long total) {
        if (requestId != activity.teardownCounter || total <= 0) {
            return;
        }
        // A total of 0 or less means the length is unknown, so no progress is shown. With a known
        // length, 300 of 1200 bytes gives 25.0, and the cap holds a body longer than its declared
        // length at 100.
        progressDialog.updateProgress(Math.min(100.0f, 100.0f * downloaded / (float) total));
    }
}
