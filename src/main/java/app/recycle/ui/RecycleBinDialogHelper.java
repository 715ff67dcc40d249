/*
 * Shows or closes the activity's blocking progress dialog for a recycle-bin operation. When the
 * operation ends, it reloads the recycle fragment in the container and reports failure with a
 * toast.
 */
package app.recycle.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.newstudio_android_cn.R;

public final class RecycleBinDialogHelper {
    public final RecycleBinActivity activity;

    public RecycleBinDialogHelper(RecycleBinActivity recycleBinActivity) {
        this.activity = recycleBinActivity;
    }

    /**
     * Nothing happens once the activity is finishing or destroyed. With running true, a
     * non-cancellable indeterminate dialog is created only if none exists, so repeated calls do
     * not stack dialogs. With running false, the dialog is dismissed and nulled, the shown
     * fragment reloads, and a long toast appears when success is false. In both cases the toolbar
     * is refreshed.
     */
    public final void updateOperationDialog(boolean running, boolean success) {
        Dialog dialog;
        int requestCode = RecycleBinActivity.requestCode;
        RecycleBinActivity recycleBinActivity = this.activity;
        if (recycleBinActivity.isFinishing() || recycleBinActivity.isDestroyed()) {
            return;
        }
        dialog = recycleBinActivity.progressDialog;
        if (running) {
            if (dialog == null) {
                recycleBinActivity.progressDialog = new ProgressDialog(recycleBinActivity);
                recycleBinActivity.progressDialog.setMessage(recycleBinActivity.getString(R.string.recycle_operation_running));
                recycleBinActivity.progressDialog.setIndeterminate(true);
                recycleBinActivity.progressDialog.setCancelable(false);
                recycleBinActivity.progressDialog.setCanceledOnTouchOutside(false);
                recycleBinActivity.progressDialog.show();
            }
        } else {
            if (dialog != null) {
                dialog.dismiss();
                recycleBinActivity.progressDialog = null;
            }
            Fragment fragment = recycleBinActivity.getSupportFragmentManager().findFragmentById(R.id.fragmentID);
            // Only the fragment now in R.id.fragmentID reloads, and each instanceof check picks
            // its matching reloadData.
            if (fragment instanceof RecycleAudioFragment) {
                ((RecycleAudioFragment) fragment).reloadData();
            }
            if (fragment instanceof ClipFragment) {
                ((ClipFragment) fragment).reloadData();
            }
            if (!success) {
                Toast.makeText(recycleBinActivity, R.string.recycle_operation_failed, 1).show();
            }
        }
        recycleBinActivity.refreshToolbar();
    }
}
