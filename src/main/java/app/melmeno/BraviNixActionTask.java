/*
 * Runs one of two actions on a clip edit activity, chosen by the mode number. Mode 0 reads the
 * project's volume/pan info. If there is no info, or nothing changed at index 0 and no filter is
 * set, it passes a mode-1 task to the activity's stopThenRun. Otherwise it shows a confirmation
 * alert whose listener is a BraviNixCallback with mode 1. Any other mode closes the editor: it
 * drops the refresh receiver, releases services, may show an ad, and finishes the activity.
 */
package app.melmeno;

import android.util.Log;

import app.ads.AdManager;
import app.ads.AdView;
import alert.AlertOptions;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionReceiver;
import com.midatia.newstudio_android_cn.R;
import app.anim.AnimatedItemHolder;
import app.util.ActivityUtils;

public final class BraviNixActionTask implements Runnable {

    /**
     * 0 selects the export/replace check, and every other value selects the close path.
     */
    public final int mode;
    public final ClipSingleEditActivity activity;

    public BraviNixActionTask(ClipSingleEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ClipSingleEditActivity activity = this.activity;
                RMVolPanInfo info = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
                if (info == null) {
                    // With no volume/pan info there is nothing to confirm, so the close path runs
                    // through stopThenRun.
                    activity.stopThenRun(new BraviNixActionTask(activity, 1));
                } else if (!info.isChanged(0) && !info.hasFilter()) {
                    // Neither index 0 changed nor a filter applied, so the same close path runs
                    // without asking.
                    activity.stopThenRun(new BraviNixActionTask(activity, 1));
                } else {
                    // A filter is applied: ask for confirmation before exporting and replacing
                    String[] buttons = {activity.getString(R.string.export_and_replace), activity.getString(R.string.cancel)};
                    String title = activity.getString(R.string.please_confirm_export_replce);
                    String detail = activity.getString(R.string.please_confirm_export_replce_detail);
                    AlertOptions options = new AlertOptions();
                    options.context = activity;
                    options.style = 2;
                    options.title = title;
                    options.message = detail;
                    // The alert carries a single check item, which offers to revoke the filter.
                    options.checkItems = new String[]{activity.getString(R.string.revoke_filter)};
                    options.buttons = buttons;
                    // The alert is stored in backPressCallback before show() is called, so the
                    // activity holds a reference to the open alert.
                    options.listener = new BraviNixCallback(activity, 1);
                    (activity.backPressCallback = new AnimatedItemHolder(options)).show();
                }
                return;
            }
            default: {
                ClipSingleEditActivity activity = this.activity;
                ActionReceiver receiver = activity.refreshReceiver;
                // The field is cleared before unregistering, so a second run sees null and skips
                // the unregister call.
                activity.refreshReceiver = null;
                if (receiver != null) {
                    try {
                        // Unregistering a receiver that is no longer registered throws
                        // IllegalArgumentException. The catch logs it so the shutdown still
                        // continues.
                        activity.unregisterReceiver(receiver);
                    } catch (IllegalArgumentException e) {
                        Log.w("ClipSingleEditActivity", "Editor receiver was already unregistered", e);
                    }
                }
                activity.releaseServices();
                // An ad shows only while the activity is alive and the user is not ad-free. A null
                // view from AdManager is skipped.
                if (ActivityUtils.isActivityAlive(activity) && !ActivityUtils.isAdFree()) {
                    AdView ad = AdManager.getAdView();
                    if (ad != null) {
                        ad.show();
                    }
                }
                // finish() comes last, after the receiver and services are released.
                activity.finish();
                return;
            }
        }
    }
}
