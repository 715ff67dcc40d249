/*
 * Export callback that forwards progress to the controller's progress dialog, reads audio data
 * from the controller's stream, and on finish clears the stream and posts the result step to the
 * UI.
 */
package app.audio.processing;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.melmeno.ExportCallback;

public final class TaskProgressCallback implements ExportCallback {
    /**
     * Last progress value that was shown; it changes only when a jump passes the threshold.
     */
    public float lastProgress;
    /**
     * Mode 2 updates any non-null dialog, while every other mode also requires the dialog to be
     * showing.
     */
    private final int mode;
    public final ClipProcessDelegate owner;

    public TaskProgressCallback(ClipProcessDelegate owner, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.lastProgress = 0.0f;
    }

    @Override
    public void onProgress(float progress) {
        switch (this.mode) {
            case 2:
                // Changes of 0.001 or less are dropped, so small steps accumulate until they pass
                // it; e.g. from 0.500 a value of 0.5008 is ignored and 0.502 shows 50.2.
                if (Math.abs(progress - this.lastProgress) > 0.001) {
                    this.lastProgress = progress;
                    float pct = 100.0f * progress;
                    ClipProcessDelegate clipProcessDelegate = this.owner;
                    if (clipProcessDelegate.getActivity() != null) {
                        ProgressDialog2 dialog = clipProcessDelegate.progressDialog;
                        if (dialog != null) {
                            dialog.updateProgress(pct);
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                if (Math.abs(progress - this.lastProgress) > 0.001) {
                    this.lastProgress = progress;
                    float pct2 = 100.0f * progress;
                    ClipProcessDelegate clipProcessDelegate2 = this.owner;
                    if (clipProcessDelegate2.getActivity() != null && clipProcessDelegate2.progressDialog != null && clipProcessDelegate2.progressDialog.isShowing()) {
                        clipProcessDelegate2.progressDialog.updateProgress(pct2);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public int readData(byte[] buffer, int maxLength) {
        return this.owner.readStreamData(buffer, maxLength);
    }

    @Override
    public void onFinished(String wavPath, String flacPath, boolean success) {
        ClipProcessDelegate owner = this.owner;
        owner.clearStream();
        // Kind 5 is used whatever the mode, with the FLAC path as label and success deciding
        // whether a message is sent.
        ClipProcessDelegate.postToActivity(owner, new EffectResultRunnable(5, this, flacPath, success));
    }
}
