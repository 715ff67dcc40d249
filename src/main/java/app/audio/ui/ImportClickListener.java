/*
 * Handles clicks on the import screen's buttons, with the action number choosing the response. It
 * can go back, showing an ad first when the user is not ad-free. It can also open the local audio
 * library, pick audio or video through the system, or open a paste-URL dialog. Any other number
 * picks audio with ACTION_PICK. Each launch passes its own request code to startActivityForResult:
 * 1, 4, 5 or 6. The activity's result handling tells the sources apart by those codes.
 */
package app.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.ads.AdView;
import app.ads.AdManager;
import app.contract.MediaType;
import app.launcher.PickRequest;
import app.util.ActivityUtils;
import com.midatia.ezaudiocut_mt_android.ui.common.PasteUrlDialog;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.newstudio_android_cn.R;

public final class ImportClickListener implements View.OnClickListener {

    public final int action;
    public final ImportAudioActivity activity;

    public ImportClickListener(ImportAudioActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                // The ad appears only if the activity is alive, the user lacks ad-free status and
                // AdManager returns a non-null view. Back navigation happens in every case.
                if (ActivityUtils.isActivityAlive(activity) &&
                    !ActivityUtils.isAdFree()) {
                    AdView adView = AdManager.getAdView();
                    if (adView != null) {
                        adView.show();
                    }
                }
                activity.onBackPressed();
            }
            break;
            case 1: {
                Intent i = new Intent();
                i.putExtra("NewStudio", true);
                i.setClass(activity, LocalAudioLibActivity.class);
                // Request code 1 identifies the local library's result when it comes back.
                activity.startActivityForResult(i, 1);
            }
            break;
            case 2: {
                if (activity.isAlive()) {
                    // ACTION_GET_CONTENT with CATEGORY_OPENABLE offers only content that can be
                    // opened as a stream. The result arrives under request code 4.
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("audio/*");
                    activity.startActivityForResult(i, 4);
                }
            }
            break;
            case 3: {
                if (Build.VERSION.SDK_INT >= 33 ||
                    Build.VERSION.SDK_INT >= 30 && android.os.ext.SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2 ||
                    activity.getPackageManager().resolveActivity(
                        new Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
                        PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY) != null ||
                    activity.getPackageManager().resolveActivity(
                        new Intent("com.google.android.gms.provider.action.PICK_IMAGES"),
                        PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY) != null) {
                    if (activity.isAlive()) {
                        PickRequest request = new PickRequest();
                        request.mediaType = MediaType.IMAGE_AND_VIDEO;
                        activity.fileLauncher.launch(request);
                    }
                } else if (activity.isAlive()) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("video/*");
                    activity.startActivityForResult(i, 5);
                }
            }
            break;
            case 4: {
                if (activity.isAlive()) {
                    LayoutInflater inflater = (LayoutInflater)
                        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // LayoutParams(-1, -2) means MATCH_PARENT width and WRAP_CONTENT height for
                    // the inflated content.
                    final PasteUrlDialog settingsDialog = new PasteUrlDialog(activity,
                        R.style.FilterGainDialog);
                    settingsDialog.pendingPaste = true;
                    settingsDialog.addContentView(
                        inflater.inflate(R.layout.dialog_download_setting, null),
                        new ViewGroup.LayoutParams(-1, -2));
                    settingsDialog.setCanceledOnTouchOutside(false);
                    // The dialog is stored on the activity before show, and the dismiss and OK
                    // handlers are attached before it can appear.
                    activity.downloadSettingsDialog = settingsDialog;
                    settingsDialog.setOnDismissListener(
                        new DialogDismissListener(activity, settingsDialog, 0));
                    settingsDialog.okButton.setOnClickListener(
                        new MultiClickListener(activity, 0, settingsDialog));
                    try {
                        settingsDialog.show();
                    } catch (WindowManager.BadTokenException e) {
                        Log.w("ImportAudio", "Skip download settings after Activity window was detached", e);
                        if (activity.downloadSettingsDialog == settingsDialog) {
                            activity.downloadSettingsDialog = null;
                        }
                    }
                }
            }
            break;
            default: {
                if (activity.isAlive()) {
                    // Any action number not handled above lands here and picks audio with
                    // ACTION_PICK under request code 6.
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType("audio/*");
                    activity.startActivityForResult(i, 6);
                }
            }
            break;
        }
    }
}
