/*
 * Closes the dialog first, then opens the system app-details page for this package in a new task.
 * kind is stored, but the click does not read it.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Positive button of the "permission permanently denied" dialog: opens this app's page in the
 * system settings so the user can grant the permission there (kinds 2 and 3 differ only in the
 * dialog's language).
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public DialogClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A package URI built from this app's package name selects which app's page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK lets the settings page open as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no activity handles the intent, the exception is swallowed and the click only
            // closes the dialog.
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }
}
