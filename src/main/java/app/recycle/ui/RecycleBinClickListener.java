/*
 * Handles the recycle-bin screen's header clicks, chosen by action. Action 0 goes back, 1 toggles
 * multi-select on whichever tab is checked, and any other value asks to confirm clearing the
 * checked tab's whole bin. Actions other than 0 do nothing while AppState.busy is set.
 */
package app.recycle.ui;

import android.view.View;
import android.widget.RadioGroup;

import app.audio.ui.DialogDismissListener;
import app.callbacks.ClickCallback;

import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.newstudio_android_cn.R;

public final class RecycleBinClickListener implements View.OnClickListener {
    public final int action;
    public final RecycleBinActivity activity;

    public RecycleBinClickListener(RecycleBinActivity recycleBinActivity, int action) {
        this.action = action;
        this.activity = recycleBinActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        String string;
        RecycleBinActivity recycleBinActivity = this.activity;
        switch (this.action) {
            case 0:
                recycleBinActivity.onBackPressed();
                return;
            case 1:
                if (!AppState.busy) {
                    RadioGroup radioGroup = recycleBinActivity.tabGroup;
                    if (radioGroup.getCheckedRadioButtonId() == R.id.clipID) {
                        ClipFragment clipFragment = recycleBinActivity.clipFragment;
                        if (clipFragment.canOperate()) {
                            CheckableListAdapter checkableListAdapter = clipFragment.adapter;
                            // Each click flips selection mode and starts a new action mode with a
                            // fresh callback, which is kept on the fragment. Mode 1 matches the
                            // ClipFragment cast inside MultiSelectActionCallback.
                            checkableListAdapter.setSelectionMode(!checkableListAdapter.selectionMode);
                            MultiSelectActionCallback multiSelectActionCallback = new MultiSelectActionCallback(1, clipFragment);
                            clipFragment.actionCallback = multiSelectActionCallback;
                            // startActionMode calls onCreateActionMode, which shows the toolbar
                            // and sets the count to 0 of the total.
                            clipFragment.actionMode = clipFragment.listView.startActionMode(multiSelectActionCallback);
                        }
                    } else if (recycleBinActivity.tabGroup.getCheckedRadioButtonId() == R.id.audioID) {
                        RecycleAudioFragment recycleAudioFragment = recycleBinActivity.audioFragment;
                        if (recycleAudioFragment.canOperate()) {
                            CheckableListAdapter checkableListAdapter2 = recycleAudioFragment.adapter;
                            checkableListAdapter2.setSelectionMode(!checkableListAdapter2.selectionMode);
                            // Mode 0 pairs with the RecycleAudioFragment cast in the callback.
                            MultiSelectActionCallback multiSelectActionCallback2 = new MultiSelectActionCallback(0, recycleAudioFragment);
                            recycleAudioFragment.actionCallback = multiSelectActionCallback2;
                            recycleAudioFragment.actionMode = recycleAudioFragment.listView.startActionMode(multiSelectActionCallback2);
                        }
                    }
                }
                return;
            default:
                if (AppState.busy) {
                    return;
                }
                RadioGroup radioGroup2 = recycleBinActivity.tabGroup;
                // The audio tab gets its own title, and any other checked tab gets the clip title.
                if (radioGroup2.getCheckedRadioButtonId() == R.id.audioID) {
                    string = recycleBinActivity.getString(R.string.clear_all_audio_in_recycle);
                } else {
                    string = recycleBinActivity.getString(R.string.clear_all_clip_in_recycle);
                }
                String string3 = recycleBinActivity.getString(R.string.clear_all_messge);
                String string4 = recycleBinActivity.getString(R.string.cancel);
                String string5 = recycleBinActivity.getString(R.string.clear_all);
                androidx.appcompat.app.AlertDialog.Builder params = new androidx.appcompat.app.AlertDialog.Builder(recycleBinActivity);
                params.setTitle(string);
                params.setMessage(string3);
                DismissClickListener dismissClickListener = new DismissClickListener(5);
                // Cancel goes to DismissClickListener; confirming goes to ClickCallback with the
                // activity.
                params.setNegativeButton(string4, dismissClickListener);
                ClickCallback clickCallback = new ClickCallback(3, recycleBinActivity);
                params.setPositiveButton(string5, clickCallback);
                androidx.appcompat.app.AlertDialog dialog = params.create();
                dialog.setOnShowListener(new DialogShowListener(recycleBinActivity, 0));
                // The dialog is stored in currentDialog before it is shown. The dismiss listener
                // receives both the activity and this dialog.
                recycleBinActivity.currentDialog = dialog;
                dialog.setOnDismissListener(new DialogDismissListener(recycleBinActivity, dialog, 2));
                dialog.show();
                return;
        }
    }
}
