/*
 * Handles a dialog button press in one of two ways, chosen by mode. Mode 0 dismisses the dialog
 * and opens the login screen. Any other mode walks the store entries of the version info picked by
 * AppVersionStore. For the first valid entry whose package is installed on the device, it asks
 * AppLauncher to open that store with this app's package name and returns. If no entry qualifies,
 * it only logs the selected version's download URL, when there is one.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.midatia.RMAPI.RMAppVersionInfo;
import com.midatia.ezaudiocut_mt_android.ui.setting.LoginActivity;

import app.share.AppVersionStore;
import app.launcher.AppLauncher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppActionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BaseActivity activity;

    public AppActionClickListener(BaseActivity activity,int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(activity, LoginActivity.class);
                activity.startActivity(intent);
                break;
            }
            default: {
                for (RMAppVersionInfo.StoreInfo storeInfo
                        : AppVersionStore.selectVersionInfo(AppVersionStore.versionInfos).toStoreInfo()) {
                    // Invalid store entries are skipped before the installed-package query, so
                    // they never cost a package manager call.
                    if (!storeInfo.vliad) {
                        continue;
                    }
                    String packageName = storeInfo.packageName;
                    // The installed package list is read again for each valid entry, and only the
                    // package names are copied out, so the match below is an exact package-name
                    // comparison.
                    List installedPackages = activity.getPackageManager().getInstalledPackages(0);
                    ArrayList arrayList = new ArrayList();
                    if (installedPackages != null) {
                        Iterator it = installedPackages.iterator();
                        while (it.hasNext()) {
                            PackageInfo packageInfo = (PackageInfo) it.next();
                            String packageName2 = packageInfo.packageName;
                            arrayList.add(packageName2);
                        }
                    }
                    if (arrayList.contains(packageName)) {
                        AppLauncher.openAppStore(activity, activity.getPackageName(), storeInfo.packageName);
                        return;
                    }
                }
                // This is reached only when no valid store entry matched an installed package, and
                // it does nothing beyond logging the URL.
                List versionInfos = AppVersionStore.versionInfos;
                if (versionInfos != null) {
                    RMAppVersionInfo versionInfo = AppVersionStore.selectVersionInfo(versionInfos);
                    if (versionInfo != null) {
                        String downloadUrl = versionInfo.downloadUrl;
                        if (downloadUrl != null) {
                            Log.d("", downloadUrl);
                        }
                    }
                }
                break;
            }
        }
    }
}
