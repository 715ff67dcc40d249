/*
 * Runs after a save: it clears the activity's saving flag, shows the saved toast, then cleans up
 * and finishes the result screen.
 */
package app.spleeter;

import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity;
import com.midatia.newstudio_android_cn.R;

/**
 * After the separated tracks were saved: tells the user and closes the result screen.
 */
public final class SaveFinishedCallback implements Runnable {
    public final SpleeterResultActivity activity;

    public SaveFinishedCallback(SpleeterResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Cleared first so the screen no longer counts as saving while it closes.
        activity.isSaving = false;
        Toast.makeText(activity, R.string.save_to_list_succeed, Toast.LENGTH_SHORT).show();
        activity.cleanUp();
        activity.finish();
    }
}
