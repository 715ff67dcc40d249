/*
 * Handles a tap on one of the storage cleanup screen's buttons, using the type fixed at
 * construction. Type 0 opens the system storage settings, type 1 asks before clearing the
 * activity's temporary files, and any other type opens the recycle bin screen. A confirmed
 * deletion goes to a DialogAction with action 1, which works from the same activity's temporary
 * file list.
 */
package app.storage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.newstudio_android_cn.R;

public final class CleanupButtonListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Only 0 and 1 have their own cases, so every other value,
     * negative ones included, opens the recycle bin.
     */
    public final int type;
    public final StorageCleanupActivity activity;
    public CleanupButtonListener(StorageCleanupActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int type = this.type;
        StorageCleanupActivity activity = this.activity;
        switch (type) {
            case 0: {
                int maxTemporaryListItems = StorageCleanupActivity.maxTemporaryListItems;
                try {
                    // Not every device resolves the internal storage settings intent. An
                    // ActivityNotFoundException falls back to the general settings screen, and
                    // only when that is missing too does the user get a short toast.
                    activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                } catch (ActivityNotFoundException ignored) {
                    try {
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } catch (ActivityNotFoundException error) {
                        Toast.makeText(activity, R.string.storage_system_settings_unavailable, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 1:
                // With an empty list the confirmation would offer to delete nothing, so a toast
                // replaces the dialog.
                if (activity.temporaryFiles.isEmpty()) {
                    Toast.makeText(activity, R.string.storage_no_temporary_files, Toast.LENGTH_SHORT).show();
                } else {
                    // The message shows temporaryBytes formatted by Formatter.formatFileSize. Only
                    // the positive button starts the deletion; cancel has no listener and just
                    // closes the dialog.
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.storage_clear_temporary_confirm_title)
                            .setMessage(activity.getString(
                                    R.string.storage_clear_temporary_confirm_message,
                                    Formatter.formatFileSize(
                                            activity, activity.temporaryBytes)))
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.storage_clear_temporary,
                                    new DialogAction(1, activity))
                            .show();
                }
                return;
            default: {
                int maxTemporaryListItems = StorageCleanupActivity.maxTemporaryListItems;

                Intent intent = new Intent(activity, RecycleBinActivity.class);
                // The recycle bin activity receives a boolean extra under the key "NewStudio",
                // always true from this path.
                intent.putExtra("NewStudio", Boolean.valueOf(true));

                activity.startActivity(intent);
                return;
            }
        }


    }
}
