/*
 * Static checks called before playback or recording starts. Each returns true to go ahead, or
 * false when the activity is gone or a system permission request has just been raised. The answers
 * come back to the activity under REQUEST_MIC or REQUEST_NOTICE. The notification request is
 * recorded in preferences so it is asked at most once while that flag stays set; the microphone
 * request is raised on every try until it is granted.
 */
package app.share;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;

import java.util.WeakHashMap;

/**
 * Permission gates in front of playback and recording. Recording needs the microphone; playback
 * runs a foreground service, so from Android 13 on the notification permission is asked for once.
 * While a request is open, the listener waits and the gate answers false; the user starts the
 * action again after answering. {@link #permissionByActivity} tracks the open request of each
 * activity (guarded by {@link #lock}).
 */
public final class ActivityGuard {
    public static final Object lock = new Object();
    /**
     * Weak keys keep a destroyed activity from staying reachable through this static map.
     */
    public static final WeakHashMap<Activity, PermissionTool> permissionByActivity = new WeakHashMap<>();

    /**
     * Two distinct request codes, so the permission result can tell which request it answers.
     */
    public static final int REQUEST_MIC = 3001;
    public static final int REQUEST_NOTICE = 3002;

    private ActivityGuard() {
    }

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActive(Activity activity) {
        // A null activity counts as inactive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Playback gate: true unless the notification permission is asked for now (first time only). */
    public static boolean ensureReady(Activity activity, Object listener) {
        if (!isActive(activity)) {
            return false;
        }
        // Below API 33 notifications need no runtime permission, so playback may start at once.
        if (Build.VERSION.SDK_INT < 33
                || activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The settings store's preferences field is cast to SharedPreferences.
        SharedPreferences prefs = (SharedPreferences) SettingsStore.sInstance.preferences;
        // Once the request has been made, a denial is not asked about again; playback goes ahead
        // without notifications.
        if (prefs.getBoolean("HaveRequestNoticePermission", false)) {
            return true;
        }
        // The flag is written before the request, so even if the system dialog is dismissed
        // unanswered it is not shown again; apply writes in the background.
        prefs.edit().putBoolean("HaveRequestNoticePermission", true).apply();
        activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, REQUEST_NOTICE);
        // Returns false so the caller does not start playback now.
        return false;
    }

    /** Recording gate: true when the microphone may be used, else the permission is requested. */
    public static boolean ensureRecordReady(Activity activity, Object listener) {
        if (!isActive(activity)) {
            return false;
        }
        // Checked every time with no flag, so a denied microphone is asked for again on the next
        // attempt.
        if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermission(activity, listener);
        return false;
    }

    /** Asks for the microphone permission. */
    public static void requestPermission(Activity activity, Object listener) {
        // No request is made for a finishing or destroyed activity.
        if (isActive(activity)) {
            activity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, REQUEST_MIC);
        }
    }
}
