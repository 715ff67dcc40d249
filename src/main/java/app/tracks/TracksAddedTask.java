/*
 * Dialog updater that holds the export delegate and the list of newly added files. updateDialog
 * shows a short toast with the success text and the file count. Then, when the share-after-export
 * preference allows, it opens the share dialog for the same list.
 */
package app.tracks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

import app.audio.task.DialogUpdater;
import app.audio.task.ExportDelegate;
import app.share.RMAudioShareTools;

/**
 * Tells the user, on the export screen, that the exported files were added to the audio list, and
 * offers to share them when the setting asks for it.
 */
public final class TracksAddedTask implements DialogUpdater {
    public final ExportDelegate delegate;
    public final ArrayList added;

    public TracksAddedTask(ExportDelegate delegate, ArrayList added) {
        this.delegate = delegate;
        this.added = added;
    }

    @Override
    public void updateDialog(Activity activity) {
        // A null or empty list shows no toast and no share dialog.
        if (added == null || added.isEmpty()) return;
        // The count is appended in brackets; for example, three files give the success text
        // followed by " (3)".
        Toast.makeText(activity, activity.getString(R.string.save_to_list_succeed) + " (" + added.size() + ")",
                Toast.LENGTH_SHORT).show();
        // With "share after export" on (the settings screens' default), the share choices open for the new files.
        if (((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableShareAfterExport", true)) {
            // The same list is passed, so the share choices cover exactly the files counted in the
            // toast.
            RMAudioShareTools.showShareDialog(activity, added);
        }
    }
}
