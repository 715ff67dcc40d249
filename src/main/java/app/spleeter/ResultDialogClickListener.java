/*
 * Click listener shared by the separation result dialogs; action picks what the tap does, and the
 * dialog is dismissed first in every case.
 */
package app.spleeter;

import android.content.DialogInterface;
import android.content.Intent;

import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity;

/**
 * Buttons of the separation result's dialogs. 2 = buy now (opens the purchase screen), 3 = back
 * (only closes the dialog), 1 = drop the selection and 4 = close without saving (both drop the
 * result and close the screen).
 */
public final class ResultDialogClickListener implements DialogInterface.OnClickListener {
    public final SpleeterResultActivity activity;
    public final int action;

    public ResultDialogClickListener(SpleeterResultActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (action) {
            case 3:
                return;
            case 2:
                activity.startActivity(new Intent(activity, BuyVipActivity.class));
                return;
            // Every action not handled above lands here, so an unknown value also discards the
            // result and closes the screen.
            default:
                activity.cleanUp();
                activity.finish();
        }
    }
}
