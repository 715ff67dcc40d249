/*
 * Routes permission request results to the screen that asked for them. Each mode picks what runs
 * on grant, and mode 3 also handles denial itself. Work for NoiseReductionWorkflowActivity is
 * posted with runOnUiThread as a UiRunnable built from this callback and a code: 1 on grant, 0 on
 * denial, and 2 when a denial is intercepted.
 */
package app.belvatec;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_code.mt.BelvaTecActivity;

import java.util.List;

import app.melmeno.UiRunnable;
import app.permission.PermissionListener;

/**
 * Permission result handler. Modes 0 to 2 resume work in BelvaTecActivity; on grant, mode 3 and
 * above go to NoiseReductionWorkflowActivity.
 */
public final class TrackEventCallback extends PermissionListener {

    public final int mode;
    public final BaseActivity activity;

    public TrackEventCallback(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onGranted(int requestCode) {
        switch (mode) {
            case 0: {
                // Only mode 0 calls the base onGranted before its own work; the other modes skip
                // it.
                super.onGranted(requestCode);
                BelvaTecActivity act = (BelvaTecActivity) activity;
                int pos = BelvaTecActivity.sharedState;
                act.startRecordingAction();
                break;
            }
            case 1: {
                ((BelvaTecActivity) activity).syncRecordState();
                break;
            }
            case 2: {
                ((BelvaTecActivity) activity).refreshPlaybackState();
                break;
            }
            default: {
                ((NoiseReductionWorkflowActivity) activity).runOnUiThread(
                        new UiRunnable(this, 1));
                break;
            }
        }
    }

    @Override
    public void onDenied(int requestCode, List deniedPermissions) {
        switch (mode) {
            // Only mode 3 overrides the denial path. Any mode above 3 falls back to the base class
            // for denial, even though it goes to the workflow screen on grant.
            case 3: {
                ((NoiseReductionWorkflowActivity) activity).runOnUiThread(
                        new UiRunnable(this, 0));
                break;
            }
            default: {
                super.onDenied(requestCode, deniedPermissions);
                break;
            }
        }
    }

    @Override
    public boolean interceptDenied(int requestCode, List deniedPermissions) {
        switch (mode) {
            case 3: {
                ((NoiseReductionWorkflowActivity) activity).runOnUiThread(
                        new UiRunnable(this, 2));
                // Returning true reports the denial as intercepted; the other modes leave that
                // decision to the base class.
                return true;
            }
            default: {
                return super.interceptDenied(requestCode, deniedPermissions);
            }
        }
    }
}
