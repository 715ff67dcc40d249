/*
 * Colours the positive button of an AlertDialog red once it is shown, only in mode 1; other modes
 * and other dialog types are left unchanged.
 */
package app.spleeter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity;

/**
 * When the "nothing chosen" dialog shows (mode 1), its closing button turns red to mark that the
 * result will be lost.
 */
public final class ResultDialogShowListener implements DialogInterface.OnShowListener {
    public final SpleeterResultActivity activity;
    public final int mode;

    public ResultDialogShowListener(SpleeterResultActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (mode == 1 && dialog instanceof AlertDialog) {
            // Dialog buttons exist only once the dialog is shown, which is why this runs in
            // onShow; getButton can still return null, so that is checked.
            Button close = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (close != null) {
                close.setTextColor(Color.RED);
            }
        }
    }
}
