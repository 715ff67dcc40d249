/*
 * Meant to be posted so that it runs once the main screen is up; run() then sends one broadcast
 * with the file path and mark name.
 */
package app.events;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands an audio file over to the main screen for editing, after the main screen has started:
 * it broadcasts Notice_Rapid_Edit_Audio with the path and mark name, which MainActivity receives.
 * Kind 11 is this hand-over.
 */
public final class EditDelayRunnable implements Runnable {
    public final Activity activity;
    public final String filePath;
    public final String markName;
    public final int kind;

    public EditDelayRunnable(Activity activity, String filePath, String markName, int kind) {
        this.activity = activity;
        this.filePath = filePath;
        this.markName = markName;
        this.kind = kind;
    }

    @Override
    public void run() {
        Intent notice = new Intent("Notice_Rapid_Edit_Audio");
        // setPackage limits delivery to receivers inside this app, so other apps do not get the
        // path.
        notice.setPackage(activity.getPackageName());
        notice.putExtra("filePath", filePath);
        notice.putExtra("markName", markName);
        // Sent through the application context rather than the activity's own.
        activity.getApplicationContext().sendBroadcast(notice);
    }
}
