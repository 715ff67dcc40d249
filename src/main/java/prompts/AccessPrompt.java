/*
 * Shows a two-button dialog on the given activity: cancel only closes it, and the confirm button
 * opens BuyVipActivity.
 */
package prompts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;

/**
 * Tells the user that a feature needs the advanced version, and offers the purchase screen.
 */
public abstract class AccessPrompt {
    public static void show(final Activity activity) {
        // A dialog needs a live window, so a finishing or destroyed activity gets no prompt.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The confirm listener captures activity, so the purchase screen starts from the same
        // activity that showed the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("此功能需要升级高级版")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("升级高级版", (dialog, which) ->
                        activity.startActivity(new Intent(activity, BuyVipActivity.class)))
                .show();
    }
}
