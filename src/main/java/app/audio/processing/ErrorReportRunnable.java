/*
 * Runs on the UI side: it closes the controller's progress dialog, then either sends the
 * NoiseReductionProfile operation message and runs the follow-up task, or shows an error text
 * chosen by the error code. The controller is taken from the holder's extra field.
 */
package app.audio.processing;

import android.content.Context;

import com.midatia.newstudio_android_cn.R;

import app.core.TypedHolder;
import app.bravinix.PlaybackTask;

public final class ErrorReportRunnable implements Runnable {
    private final TypedHolder owner;
    private final boolean profileOnly;
    private final String filePath;
    private final PlaybackTask onDone;
    private final int errorCode;

    public ErrorReportRunnable(TypedHolder owner, boolean profileOnly, String filePath, PlaybackTask onDone, int errorCode) {
        this.owner = owner;
        this.profileOnly = profileOnly;
        this.filePath = filePath;
        this.onDone = onDone;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        ClipProcessDelegate controller = (ClipProcessDelegate)owner.extra;
        Context context = controller.getActivity();
        // Without an activity nothing is done, the dialog included.
        if (context != null) {
            ClipProcessDelegate.dismissDialog(controller.progressDialog);
            controller.progressDialog = null;

            if (profileOnly) {
                // Uses the same number 41 as the NoiseReduction message in EffectResultRunnable.
                ClipProcessDelegate.sendOperateMessage(controller, filePath, "NoiseReductionProfile", 41);

                onDone.execute();
            } else {
                int resId;
                // Codes 1 to 4 and 6 map to specific texts, and any other code to the generic
                // profile failure; e.g. code 2 shows nr_error_profile.
                switch (errorCode) {
                    case 1:
                        resId = R.string.nr_error_read;
                        break;
                    case 2:
                        resId = R.string.nr_error_profile;
                        break;
                    case 3:
                        resId = R.string.nr_error_process;
                        break;
                    case 4:
                        resId = R.string.nr_error_output;
                        break;
                    case 5:
                        // Code 5 returns before any message, leaving only the dialog closed.
                        return;
                    case 6:
                        resId = R.string.nr_error_memory;
                        break;
                    default:
                        resId = R.string.nr_profile_failed;
                        break;
                }
                controller.showMessageSafely(context.getString(resId));
            }
        }
    }
}
