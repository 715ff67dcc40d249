/*
 * Shows a titled alert with an OK button that only closes it; the message area is left out when
 * the message is null or empty.
 */
package app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * A plain message box with a title, an optional message and an OK button.
 */
public abstract class DialogUtils {
    public static void showAlert(Context context, String title, String message) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing or destroyed Activity cannot host a new window, so the call does
            // nothing; a non-Activity context goes straight to the builder.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(android.R.string.ok, null).show();
    }
}
