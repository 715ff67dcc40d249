/*
 * Runs one of two UI actions on the noise-reduction workflow activity held by a
 * TrackEventCallback. Action 1 starts capture, and action 0 or any other value re-enables the
 * capture button. Each action is skipped once the activity reports destroyed.
 */
package app.melmeno;

import app.belvatec.TrackEventCallback;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

public final class UiRunnable implements Runnable {

    public final int action;

    public final TrackEventCallback host;

    public UiRunnable(TrackEventCallback host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public void run() {
        TrackEventCallback callback;
        NoiseReductionWorkflowActivity activity;
        switch (action) {
            case 0:
                callback = host;
                activity = (NoiseReductionWorkflowActivity) callback.activity;
                // The destroyed check stops a late callback from touching the views of a torn-down
                // activity.
                if (!activity.destroyed) {
                    ((NoiseReductionWorkflowActivity) callback.activity).captureButton.setEnabled(true);
                }
                return;
            case 1:
                callback = host;
                activity = (NoiseReductionWorkflowActivity) callback.activity;
                if (!activity.destroyed) {
                    ((NoiseReductionWorkflowActivity) callback.activity).startCapture();
                }
                return;
            default:
                callback = host;
                activity = (NoiseReductionWorkflowActivity) callback.activity;
                if (!activity.destroyed) {
                    ((NoiseReductionWorkflowActivity) callback.activity).captureButton.setEnabled(true);
                }
                return;
        }
    }
}
