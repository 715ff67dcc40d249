/*
 * Receives the result of the forced storage refresh that StorageDialogs.checkStorageThen starts,
 * and decides whether the user may go on into the editor. It first clears the activity's pending
 * mark so later checks can run. For levels 1 and 2 it runs onAllowed; otherwise it shows a
 * blocking dialog, at most one per activity, tracked in StorageDialogs.shownDialogs, that offers
 * to open the cleanup screen.
 */
package app.storage;

import android.app.AlertDialog;
import android.text.format.Formatter;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.audio.ui.DialogDismissListener;

import com.midatia.newstudio_android_cn.R;

public final class EntryGuard implements StorageStateListener {

    public final FragmentActivity activity;
    public final Runnable onAllowed;

    public EntryGuard(FragmentActivity activity, Runnable onAllowed) {
        this.activity = activity;
        this.onAllowed = onAllowed;
    }

    @Override
    public void onStorageState(ProjectState status) {
        FragmentActivity activity = this.activity;
        Runnable onAllowed = this.onAllowed;
        synchronized (StorageDialogs.pendingChecks) {
            // The mark is removed before the activity check, so even a result for an activity that
            // has gone away does not leave future checks blocked.
            StorageDialogs.pendingChecks.remove(activity);
        }
        if (!StorageDialogs.isActivityActive(activity)) {
            return;
        }
        // Levels 1 and 2 still allow entering the editor.
        if (status.level == 1 || status.level == 2) {
            onAllowed.run();
            return;
        }

        // If this activity's blocking dialog is still on screen, a second result adds nothing and
        // is dropped.
        AlertDialog currentDialog = StorageDialogs.shownDialogs.get(activity);
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }

        // Level 4, or a negative availableBytes, means free space is unknown, so the generic text
        // is used. Otherwise, for example level 3 with 1.5 GB free, the text includes the
        // formatted free size.
        String message = status.level == 4
                || status.availableBytes < 0
                ? activity.getString(R.string.storage_editor_unavailable_message)
                : activity.getString(R.string.storage_editor_block_message,
                Formatter.formatFileSize(activity,
                        status.availableBytes));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.storage_editor_block_title)
                .setMessage(message)
                .setPositiveButton(R.string.storage_clean_now,
                        new DialogAction(0, activity))
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogDismissListener(activity, dialog, 4));
        // The dialog is registered before it is shown, then activity state is checked again. If
        // the activity stopped in between, the entry is removed and nothing appears.
        StorageDialogs.shownDialogs.put(activity, dialog);
        if (!StorageDialogs.isActivityActive(activity)) {
            StorageDialogs.shownDialogs.remove(activity);
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // show can throw once the window is detached. Dropping the entry keeps a dialog that
            // never appeared from blocking a later check.
            StorageDialogs.shownDialogs.remove(activity);
            Log.w(TAG, "Skip entry dialog after Activity window detached", e);
        }
    }

    private static final String TAG = "EditorEntryGuard";
}
