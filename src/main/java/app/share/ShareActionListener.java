/*
 * Handles a tap on one option of the share choice sheet and closes the sheet first. It then either
 * hands the items to RMAudioShareTools for preparation in send or open mode, or exports each item
 * to the media store and reports the outcome with a toast. Every path that does not start
 * preparation releases the session, ending the flow. The preparation paths leave the session open
 * here.
 */
package app.share;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

/**
 * A choice of the audio share sheet: kind 2 sends the files to another app, kind 1 opens them in
 * another app, kind 0 saves them to the shared music library (Music/Au_Editor).
 */
public final class ShareActionListener implements View.OnClickListener {
    public final ShareSession session;
    public final ArrayList items;
    public final int kind;

    public ShareActionListener(ShareSession session, ArrayList items, int kind) {
        this.session = session;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Object sheet = session.sheet;
        if (sheet instanceof app.dialog.ChoiceDialog) {
            ((app.dialog.ChoiceDialog) sheet).dismiss();
        }
        // Cleared even when the sheet was not a ChoiceDialog, so a later release() does not try to
        // dismiss it again.
        session.sheet = null;
        Activity activity = session.getActivity();
        // The Activity may be gone or finishing by the time of the tap; then nothing is shared and
        // the flow ends.
        if (activity == null) {
            session.release();
            return;
        }
        switch (kind) {
            case 2:
                RMAudioShareTools.startSharePreparation(session, items, true);
                return;
            case 1:
                RMAudioShareTools.startSharePreparation(session, items, false);
                return;
            default: {
                int saved = 0;
                // Below API 29 no item is exported, so saved stays 0 and the failure toast shows.
                if (Build.VERSION.SDK_INT >= 29) {
                    for (Object item : items) {
                        if (RMAudioShareTools.exportToMediaStore(activity, (RMAudioListModel) item)) {
                            saved++;
                        }
                    }
                }
                // Success only when every item was exported: with 3 items and 2 saved, the failure
                // text shows. An empty list also counts as failure because saved is 0.
                Toast.makeText(activity, activity.getString(saved > 0 && saved == items.size()
                        ? R.string.save_to_list_succeed : R.string.save_to_list_failed), Toast.LENGTH_SHORT).show();
                session.release();
                return;
            }
        }
    }
}
