/*
 * Receives the outcome of a recorder exit step through ExitCallback and passes the stored
 * timestamp and loading dialog to the owning activity's finishSave. Mode 0 uses BelvaTecActivity
 * and any other mode uses BraviNixActivity. A false flag only adds a warning log, and finishSave
 * runs either way.
 */
package app.belvatec;

import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_code.mt.BelvaTecActivity;

import app.loading.LoadingDialog;
import recorder.service.ExitCallback;

public final class AudioSaveCallback implements ExitCallback {

    public final int mode;
    public final long timestamp;
    public final LoadingDialog project;
    public final BaseActivity activity;

    public AudioSaveCallback(BaseActivity activity, long timestamp, LoadingDialog project, int mode) {
        this.mode = mode;
        this.timestamp = timestamp;
        this.project = project;
        this.activity = activity;
    }

    @Override
    public final void onFinished(boolean flag) {
        // The mode must match the activity's real type, since each branch casts the stored
        // BaseActivity and a mismatch throws ClassCastException.
        switch (mode) {
            case 0: {
                if (!flag)
                    Log.w("NewStudio", "录音自动保存未完成，正式工程保存继续兜底");
                BelvaTecActivity act = (BelvaTecActivity) activity;
                int pos = BelvaTecActivity.sharedState;
                act.finishSave(timestamp, project);
                break;
            }
            default: {
                if (!flag)
                    Log.w("BraviNixActivity", "录音自动保存未完成，正式工程保存继续兜底");
                BraviNixActivity act = (BraviNixActivity) activity;
                int pos = BraviNixActivity.sharedState;
                act.finishSave(timestamp, project);
                break;
            }
        }
    }
}
