/*
 * Permission listener whose mode picks one of three behaviours. Modes 0 and 1 hold a
 * PermissionTool, a Boolean and a delegate listener. Each callback first runs the tool's one-shot
 * checkAndRelease, and only when that passes does it record a preference (unless the Boolean is
 * true) and forward to the delegate. Mode 0 writes the HaveRequestNoticePermission preference,
 * mode 1 the microphone flag through SettingsStore. Any other mode holds an Activity and a further
 * PermissionRequestCallback, and forwards to it while the activity is active; on a result it may
 * first show a settings hint for the microphone permission.
 */
package app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;

import app.tasks.PreferenceWriter;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import dialogs.DialogClickListener;
import app.permission.PermissionListener;
import app.permissions.PermissionManager;

import java.util.List;
import java.util.Locale;

public final class PermissionRequestCallback extends PermissionListener {
    /**
     * 0 and 1 select the tool-guarded forms; any other value selects the activity form, which
     * changes how tool and next are cast.
     */
    public final int mode;
    /**
     * A PermissionTool in modes 0 and 1, an Activity otherwise.
     */
    public final Object tool;
    /**
     * In modes 0 and 1, a Boolean that suppresses the preference write when true; otherwise the
     * next PermissionRequestCallback.
     */
    public final Object next;
    /**
     * Receives the forwarded callbacks in modes 0 and 1; the activity form doesn't use it.
     */
    public final Object delegate;

    public PermissionRequestCallback(Object tool, Object next, Object delegate, int mode) {
        this.mode = mode;
        this.tool = tool;
        this.next = next;
        this.delegate = delegate;
    }

    @Override
    public final boolean onResult(int i, List list) {
        int mode = this.mode;
        Object next = this.next;
        Object delegate = this.delegate;
        Object tool = this.tool;
        boolean result = true;
        switch (mode) {
            case 0:
                // checkAndRelease releases the tool whether or not it passes, so a later callback
                // on the same tool finds nothing to forward. When the check fails, the result is
                // still reported as true.
                if (((PermissionTool) tool).checkAndRelease()) {
                    if (!((Boolean) next).booleanValue()) {
                        // A result stores false here, while a rationale or a denial stores true.
                        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "HaveRequestNoticePermission", false);
                    }
                    result = ((PermissionListener) delegate).onResult(i, list);
                }
                return result;
            case 1:
                if (((PermissionTool) tool).checkAndRelease()) {
                    if (!((Boolean) next).booleanValue()) {
                        SettingsStore.sInstance.setHaveRequestMicPermission(Boolean.FALSE);
                    }
                    result = ((PermissionListener) delegate).onResult(i, list);
                }
                return result;
            default:
                Activity activity = (Activity) tool;
                if (ActivityGuard.isActive(activity)) {
                    String string = activity.getString(R.string.permission_mic_notice);
                    // Permanently denied: point the user to the system settings
                    if (!(activity.shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO") || androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == 0)) {
                        // The dialog is shown only when the system would show no rationale and
                        // checkSelfPermission doesn't return 0, the granted value. The language of
                        // the system locale, not the app's own, picks between the Chinese and the
                        // English texts.
                        boolean isChinese = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage().equals(Locale.CHINESE.getLanguage());
                        if (isChinese) {
                            String[] strArr = {string};
                            PermissionManager.getInstance();
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("需要给该应用授权");
                            builder.setMessage(strArr[0] + "\n\n请到 “应用信息 -> 权限” 中授予！");
                            // The positive button's DialogClickListener gets a different mode
                            // value in each language branch; the negative button only closes the
                            // dialog.
                            builder.setPositiveButton("去手动授权", new DialogClickListener(activity, 2));
                            builder.setNegativeButton("取消", (DialogInterface.OnClickListener) null);
                            builder.show();
                        } else {
                            String[] strArr2 = {string};
                            PermissionManager.getInstance();
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                            builder2.setTitle("The APP needs to be authorized");
                            builder2.setMessage(strArr2[0] + "\n\nGo to \"APP info -> permissions\" to grant!");
                            builder2.setPositiveButton("Understand", new DialogClickListener(activity, 3));
                            builder2.setNegativeButton("Cancel", (DialogInterface.OnClickListener) null);
                            builder2.show();
                        }
                    }
                    ((PermissionRequestCallback) next).onResult(i, list);
                }
                // The activity form reports every result as handled, even when the activity was
                // inactive and nothing was forwarded.
                return true;
        }
    }

    @Override
    public final void onShowRationale(int i) {
        switch (this.mode) {
            case 0:
                // Same guard as for results, but a rationale records the flag as true.
                if (((PermissionTool) this.tool).checkAndRelease()) {
                    if (!((Boolean) this.next).booleanValue()) {
                        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "HaveRequestNoticePermission", true);
                    }
                    ((PermissionListener) this.delegate).onShowRationale(i);
                    return;
                }
                return;
            case 1:
                if (((PermissionTool) this.tool).checkAndRelease()) {
                    if (!((Boolean) this.next).booleanValue()) {
                        SettingsStore.sInstance.setHaveRequestMicPermission(Boolean.TRUE);
                    }
                    ((PermissionListener) this.delegate).onShowRationale(i);
                    return;
                }
                return;
            default:
                // The base handling runs before the activity check, so it happens even for an
                // inactive activity.
                super.onShowRationale(i);
                if (ActivityGuard.isActive((Activity) this.tool)) {
                    ((PermissionRequestCallback) this.next).onShowRationale(i);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onDenied(int i, List list) {
        int mode = this.mode;
        Object next = this.next;
        Object delegate = this.delegate;
        Object tool = this.tool;
        switch (mode) {
            case 0:
                if (((PermissionTool) tool).checkAndRelease()) {
                    if (!((Boolean) next).booleanValue()) {
                        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "HaveRequestNoticePermission", true);
                    }
                    ((PermissionListener) delegate).onDenied(i, list);
                    return;
                }
                return;
            case 1:
                if (((PermissionTool) tool).checkAndRelease()) {
                    if (!((Boolean) next).booleanValue()) {
                        SettingsStore.sInstance.setHaveRequestMicPermission(Boolean.TRUE);
                    }
                    ((PermissionListener) delegate).onDenied(i, list);
                    return;
                }
                return;
            default:
                // Base handling comes first; forwarding happens only while the activity is active.
                super.onDenied(i, list);
                if (ActivityGuard.isActive((Activity) tool)) {
                    ((PermissionRequestCallback) next).onDenied(i, list);
                    return;
                }
                return;
        }
    }
}
