/*
 * Runs when a dialog is dismissed and clears the owner's stored reference to that dialog, so the
 * owner no longer holds a dialog that is gone. The kind value picks the owner type and the field
 * to clear. Values 0 to 3 each name one activity or fragment field, and any other value falls to
 * the shared per-activity map in StorageDialogs. Each branch clears only when the stored value is
 * still this same dialog object.
 */
package app.audio.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.recycle.ui.ClipFragment;
import app.recycle.ui.RecycleAudioFragment;
import app.storage.StorageDialogs;

import com.midatia.ezaudiocut_mt_android.ui.common.PasteUrlDialog;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;

import java.util.WeakHashMap;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Must match the real types of owner and dialog, since each branch casts both; a mismatched
     * pair fails with ClassCastException when the dialog is dismissed.
     */
    public final int kind;
    public final Object owner;
    public final Dialog dialog;

    public DialogDismissListener(Object owner, Dialog dialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                ImportAudioActivity importAudioActivity = (ImportAudioActivity) this.owner;
                PasteUrlDialog pasteUrlDialog = (PasteUrlDialog) this.dialog;
                // This is an identity check. If the activity has already replaced the field with a
                // newer dialog before this one finished dismissing, the newer reference is left in
                // place.
                if (importAudioActivity.downloadSettingsDialog == pasteUrlDialog) {
                    importAudioActivity.downloadSettingsDialog = null;
                    return;
                }
                return;
            case 1:
                RecycleAudioFragment recycleAudioFragment = (RecycleAudioFragment) this.owner;
                androidx.appcompat.app.AlertDialog recycleDialog = (androidx.appcompat.app.AlertDialog) this.dialog;
                // The same rule applies in every branch: a fragment that opened a second progress
                // dialog keeps it when the first one closes.
                if (recycleAudioFragment.progressDialog == recycleDialog) {
                    recycleAudioFragment.progressDialog = null;
                    return;
                }
                return;
            case 2:
                RecycleBinActivity recycleBinActivity = (RecycleBinActivity) this.owner;
                androidx.appcompat.app.AlertDialog binDialog = (androidx.appcompat.app.AlertDialog) this.dialog;
                if (recycleBinActivity.currentDialog == binDialog) {
                    recycleBinActivity.currentDialog = null;
                    return;
                }
                return;
            case 3:
                ClipFragment clipFragment = (ClipFragment) this.owner;
                androidx.appcompat.app.AlertDialog clipDialog = (androidx.appcompat.app.AlertDialog) this.dialog;
                if (clipFragment.progressDialog == clipDialog) {
                    clipFragment.progressDialog = null;
                    return;
                }
                return;
            default:
                FragmentActivity fragmentActivity = (FragmentActivity) this.owner;
                AlertDialog alertDialog = (AlertDialog) this.dialog;
                // The map holds one dialog per activity. The entry is removed only when it still
                // maps to this dialog, and because the keys are weak, the map does not keep a
                // finished activity alive.
                WeakHashMap weakHashMap = StorageDialogs.shownDialogs;
                if (weakHashMap.get(fragmentActivity) == alertDialog) {
                    weakHashMap.remove(fragmentActivity);
                    return;
                }
                return;
        }
    }
}
