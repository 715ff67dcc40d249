/*
 * Runnable that carries one noise-capture outcome back to the noise-reduction screen and applies
 * it when run. Because run reads and updates views and shows toasts, it has to be posted to the
 * main thread. It first drops the result if the activity is closed or has moved on from the
 * recorded step. Captured bytes win over both flags: they are published with the current project
 * id under a lock on NoiseProfileStore.class, and the workflow advances. Without bytes, step one's
 * controls are restored, preview is enabled only for a matching stored profile, and a hint
 * explains the failure.
 */
package app.melmeno;

import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.newstudio_android_cn.R;

import app.audio.processing.NoiseProfileStore;

/**
 * Applies the result of a noise recording to the noise-reduction workflow:
 * stores the recorded noise profile, or resets step one and reports the failure.
 */
public final class NoiseReductionStepTask implements Runnable {
    public final NoiseReductionWorkflowActivity activity;
    /**
     * Step number at capture time, compared with activity.currentStep so that a late result for an
     * earlier step is ignored.
     */
    public final int step;
    /**
     * Non-null means the capture succeeded; in that case the tooShort and failed flags are never
     * looked at.
     */
    public final byte[] audioData;
    /**
     * Checked before failed, so when both are set only the too-short hint and toast appear.
     */
    public final boolean tooShort;
    public final boolean failed;

    public NoiseReductionStepTask(NoiseReductionWorkflowActivity activity, int step,
                                  byte[] audioData, boolean tooShort, boolean failed) {
        this.activity = activity;
        this.step = step;
        this.audioData = audioData;
        this.tooShort = tooShort;
        this.failed = failed;
    }

    @Override
    public void run() {
        // Ignore results that belong to a closed activity or an outdated step.
        if (activity.closed || step != activity.currentStep) {
            return;
        }
        if (audioData != null) {
            String steepEffectID = EZAudioCutMTAPP.instance.projectManager.getCurrentId();
            // Key and data are set together under the same class lock that the availability check
            // below takes, so that check never pairs one capture's key with another capture's
            // data.
            synchronized (NoiseProfileStore.class) {
                NoiseProfileStore.profileKey = steepEffectID;
                NoiseProfileStore.profileData = audioData;
            }
            activity.updateStep();
            return;
        }
        activity.stepTitleView.setText(R.string.nr_workflow_step1);
        activity.setStepHint(null);
        activity.captureButton.setText(R.string.nr_record_noise);
        activity.captureButton.setEnabled(true);
        activity.selectRangeButton.setEnabled(true);
        String currentId = EZAudioCutMTAPP.instance.projectManager.getCurrentId();
        boolean profileAvailable;
        synchronized (NoiseProfileStore.class) {
            String profileKey;
            // True only when a profile exists and its key equals the current project id; for
            // example, a profile stored for project A leaves preview disabled while project B is
            // open, and a null key also gives false.
            profileAvailable = NoiseProfileStore.profileData != null
                    && (profileKey = NoiseProfileStore.profileKey) != null
                    && profileKey.equals(currentId);
        }
        activity.previewButton.setEnabled(profileAvailable);
        if (tooShort) {
            activity.setStepHint(activity.getString(R.string.nr_workflow_step1_recording_too_short));
            Toast.makeText(activity, R.string.nr_recording_too_short, Toast.LENGTH_LONG).show();
            return;
        }
        if (failed) {
            activity.setStepHint(activity.getString(R.string.nr_workflow_step1_recording_failed));
            Toast.makeText(activity, R.string.nr_recording_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // No data and neither flag set: the workflow advances with the hint left cleared.
        activity.updateStep();
    }
}
