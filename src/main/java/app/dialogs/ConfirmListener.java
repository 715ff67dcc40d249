package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;

import app.bravinix.PlaybackTask;
import app.helpers.IntentFactory;
import separation.SeparatedTrack;
import spleeter.SpleeterItemHolder;

/**
 * Click handler of the confirm buttons, by kind:
 * 0 a separation result row's check box (owner adapter, item, row holder);
 * 1, 3, 6, 8 the "delete marker" popup of a track view (owner, marker, popup);
 * 2, 5 the OK button of the export dialog (activity, dialog, usage report);
 * 4 the unlock button of the legacy filter dialog (activity, activity, dialog);
 * 7 the OK button of the left/right split dialog (process delegate, dialog, usage report).
 */
public final class ConfirmListener implements View.OnClickListener {
    public final Object owner;
    public final Object target;
    public final Object extra;
    public final int kind;

    public ConfirmListener(Object owner, Object target, Object extra, int kind) {
        this.owner = owner;
        this.target = target;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                SeparatedTrack item = (SeparatedTrack) target;
                item.enabled = ((SpleeterItemHolder) extra).checkBox.isChecked();
                return;
            }
            case 1:
            case 3:
            case 6:
            case 8:
                deleteMarker(v);
                return;
            case 2:
            case 5: {
                ExportDialog dialog = (ExportDialog) target;
                dialog.saveSettings();
                dialog.dismiss();
                ((PlaybackTask) extra).execute();
                return;
            }
            case 4: {
                Context context = (Context) owner;
                ((Dialog) extra).dismiss();
                context.startActivity(new Intent(context, BuyVipActivity.class));
                return;
            }
            default: {
                ((Dialog) target).dismiss();
                ((PlaybackTask) extra).execute();
                return;
            }
        }
    }

    /** Removes the marker from the project, closes the popup and asks the views to refresh. */
    private void deleteMarker(View v) {
        RMAudioClipMarkerInfo marker = (RMAudioClipMarkerInfo) target;
        PopupWindow popup = (PopupWindow) extra;
        popup.dismiss();
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) {
            return;
        }
        if (prj.removeObjMarker(marker.nTrack, marker.nObjIndex, marker.markerIndex)) {
            String action = (kind == 6 || kind == 8) ? "TRACK_ST_VP_ADJUST_OPERATE" : "TRACK_VP_OPERATE";
            v.getContext().sendBroadcast(IntentFactory.newIntent(marker.nTrack, action, "trackIndex"));
        }
        if (owner instanceof View) {
            ((View) owner).invalidate();
        }
    }
}
