/*
 * One class serves several dialog buttons: kind picks the behaviour and target holds what that
 * kind needs. Only kind 3 is handled, and any other kind throws IllegalArgumentException when
 * clicked. For kind 3 the target must be a RecycleBinActivity. The checked tab decides which DAO
 * supplies the binned rows, their uuids are gathered into a set, and the deletion is handed to
 * AppState.submitIfIdle as a UuidOperationTask.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.recycle.ui.AppState;
import app.recycle.ui.UuidOperationTask;

/**
 * Dialog button callbacks. Kind 3 confirms the recycle bin's "clear all": every item in the bin
 * of the shown tab (audio or clips) is deleted for good.
 */
public final class ClickCallback implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 3: {
                RecycleBinActivity activity = (RecycleBinActivity) target;
                // The dialog is dismissed before the DAO query, so it closes even when the bin is
                // empty.
                dialog.dismiss();
                // Using a set means a uuid listed twice reaches the task only once.
                HashSet uuids = new HashSet();
                boolean audioTab = activity.tabGroup.getCheckedRadioButtonId() == R.id.audioID;
                if (audioTab) {
                    ArrayList<RMAudioListModel> items = EZAudioCutMTAPP.instance.getAudioListDAO().allModelWithInRecycle();
                    // A null list from the DAO is treated like an empty bin.
                    if (items != null) {
                        for (RMAudioListModel item : items) {
                            uuids.add(item.getUuid());
                        }
                    }
                } else {
                    ArrayList<RMClipListModel> items = EZAudioCutMTAPP.instance.getClipsListDAO().allModelWithInRecycle();
                    if (items != null) {
                        for (RMClipListModel item : items) {
                            uuids.add(item.getUuid());
                        }
                    }
                }
                // An empty bin submits no task. The last argument tells the task which table is
                // meant: 0 for audio, 1 for clips.
                if (!uuids.isEmpty()) {
                    AppState.submitIfIdle(new UuidOperationTask(uuids, false, audioTab ? 0 : 1));
                }
                return;
            }
            default:
                throw new IllegalArgumentException("unknown click kind " + kind);
        }
    }
}
