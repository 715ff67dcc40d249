/*
 * Dialog button handler that dismisses the dialog, deletes the track at the stored index from the
 * current project and redraws the owning activity's track area.
 */
package app.belvatec;

import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_code.mt.BelvaTecActivity;

/**
 * Applies the option at index to the current project after confirmation. Mode 0 targets
 * BelvaTecActivity and any other mode targets BraviNixActivity.
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final int index;
    public final BaseActivity activity;

    public DialogConfirmListener(BaseActivity activity, int index, int mode) {
        this.mode = mode;
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                dialog.dismiss();
                BelvaTecActivity act = (BelvaTecActivity) activity;
                // The index is fixed when the listener is built, so it must still name the same
                // track when the button is pressed, and currentProject() must be non-null here.
                BelvaTecActivity.currentProject().deleteTrack(index);
                act.refreshHead(false);
                break;
            }
            default: {
                dialog.dismiss();
                BraviNixActivity act = (BraviNixActivity) activity;
                // BraviNixActivity redraws through refreshTrackViews, whereas the mode 0 branch
                // uses refreshHead(false).
                BraviNixActivity.currentProject().deleteTrack(index);
                act.refreshTrackViews();
                break;
            }
        }
    }
}
