/*
 * Colours the positive button of a confirmation dialog red once the dialog is on screen, for both
 * the AndroidX and the platform AlertDialog; the colour is read through the stored activity.
 */
package app.recycle.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.midatia.newstudio_android_cn.R;

/**
 * When a delete confirmation shows, its positive (delete) button is coloured red. Kind 0 is the
 * recycle bin's "clear all", 1 and 2 the track deletes of the two editors.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Activity activity;
    public final int kind;

    public DialogShowListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The button exists only once the dialog is shown, which is why this runs in onShow and
        // not while the dialog is built.
        Button button = null;
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        } else if (dialog instanceof android.app.AlertDialog) {
            button = ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        }
        if (button != null) {
            button.setTextColor(ContextCompat.getColor(activity, R.color.colorRed));
        }
    }
}
