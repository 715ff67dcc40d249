/*
 * checkUpdate asks the server for the version list. The callback arrives on a thread the code does
 * not control, so it keeps the list, works out whether anything is newer than the installed code,
 * and hands the result to onChecked on the UI thread. onChecked stores the flag and a timestamp
 * after every successful answer, even when nothing is newer; only a newer version triggers the
 * broadcast and the optional dialog.
 */
package app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.midatia.RMAPI.RMAppVersionInfo;
import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.ui.common.AppActionClickListener;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;

import java.util.List;

import appinfo.AppInfo;

/**
 * Asks the update server for the released versions. A version newer than the installed one sets
 * the "haveNewVersion" flag and sends EZ_MT_NEW_VERSION_NOTICE; with showDialog the user is also
 * offered the store page.
 */
public abstract class AppVersionStore {
    /** The versions the server listed last, or null before the first answer. */
    public static volatile List<RMAppVersionInfo> versionInfos;

    public static void checkUpdate(final BaseActivity activity, final boolean showDialog) {
        // Read before the request, so the answer is compared with the version installed at the
        // time of the call.
        final int installedCode = AppInfo.getVersionCode(activity);
        RMServerAPI.RequestAppVersionInfo(new RMAppVersionInfo.RMAppVersionInfoCallback() {
            @Override
            public void requestFailed(Exception error) {
                // A failure is only logged; preferences and versionInfos stay as they were.
                Log.e("AppVersionStore", "version check failed", error);
            }

            @Override
            public void requestSucceed(RMAppVersionInfo.RMAppVersionInfoResponse response) {
                // A non-zero status or a missing list is dropped silently, keeping the earlier
                // list and flags.
                if (response == null || response.status != 0 || response.data == null) {
                    return;
                }
                versionInfos = response.data;
                RMAppVersionInfo newest = selectVersionInfo(response.data);
                // Example: installed 120 and newest listed 125 gives true; a newest of 120 gives
                // false.
                final boolean haveNew = newest != null && newest.versionCode > installedCode;
                // The preference writes and the dialog are moved to the UI thread because the
                // server callback's thread is not known.
                activity.runOnUiThread(() -> onChecked(activity, haveNew, showDialog));
            }
        });
    }

    private static void onChecked(BaseActivity activity, boolean haveNew, boolean showDialog) {
        SharedPreferences preferences = (SharedPreferences) SettingsStore.sInstance.preferences;
        // The timestamp is written on every successful check, newer version or not.
        preferences.edit()
                .putBoolean("haveNewVersion", haveNew)
                .putLong("lastAutoCheckUpdateDate", System.currentTimeMillis())
                .apply();
        if (!haveNew) {
            return;
        }
        activity.sendBroadcast(new Intent("EZ_MT_NEW_VERSION_NOTICE"));
        // The dialog is skipped if the activity closed while the request was running.
        if (showDialog && !activity.isFinishing() && !activity.isDestroyed()) {
            new AlertDialog.Builder((Activity) activity)
                    .setTitle("发现新版本")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton("去更新", new AppActionClickListener(activity, 1))
                    .show();
        }
    }

    /** The listed version with the highest version code, or null for none. */
    public static RMAppVersionInfo selectVersionInfo(List<RMAppVersionInfo> infos) {
        RMAppVersionInfo newest = null;
        if (infos != null) {
            for (RMAppVersionInfo info : infos) {
                // Null entries are skipped; when version codes tie, the first entry listed is
                // kept.
                if (info != null && (newest == null || info.versionCode > newest.versionCode)) {
                    newest = info;
                }
            }
        }
        return newest;
    }
}
