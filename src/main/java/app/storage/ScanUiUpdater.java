/*
 * Pushes the end of a scan into the cleanup screen. Mode 0 hides the progress indicator and shows
 * the results. Any other mode hides it, shows the scan-failed text and disables the clear button.
 * Both modes do nothing once the activity is finishing or destroyed.
 */
package app.storage;

import android.view.View;

import app.compat.ContentHolder;

import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.newstudio_android_cn.R;

public final class ScanUiUpdater implements Runnable {
    public final int mode;
    public final ContentHolder holder;
    public ScanUiUpdater(ContentHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void run() {
        int mode = this.mode;
        ContentHolder holder = this.holder;
        switch (mode) {
            case 0:
                StorageCleanupActivity activity = (StorageCleanupActivity) holder.target;
                // This can run after the activity has started closing; the check keeps it from
                // touching the views of a finishing or destroyed activity.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.scanProgress.setVisibility(View.GONE);
                    activity.showScanResults();
                }
                break;
            default:
                StorageCleanupActivity activity2 = (StorageCleanupActivity) holder.target;
                if (!activity2.isFinishing() && !activity2.isDestroyed()) {
                    activity2.scanProgress.setVisibility(View.GONE);
                    activity2.statusText.setText(R.string.storage_scan_failed);
                    // After a failed scan there is no known set of files to clear, so the clear
                    // button is disabled.
                    activity2.clearTemporaryButton.setEnabled(false);
                    return;
                }
                break;
        }
    }
}
