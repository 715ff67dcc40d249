/*
 * Finds the mark anew on every update call and shows it when either flag is set.
 */
package indicator;

import android.app.Activity;
import android.view.View;

import com.midatia.newstudio_android_cn.R;

/**
 * Shows the "recording is being saved" mark of an editor screen (the view with id
 * recordAutoSaveIndicatorID) while a recording is running or being saved, and hides it otherwise.
 */
public final class RecordStateIndicator {
    public final Activity activity;

    public RecordStateIndicator(Activity activity) {
        this.activity = activity;
    }

    public final void update(boolean saving, boolean recording) {
        View mark = activity.findViewById(R.id.recordAutoSaveIndicatorID);
        if (mark != null) {
            // GONE rather than INVISIBLE, so the hidden mark takes no layout space.
            mark.setVisibility(saving || recording ? View.VISIBLE : View.GONE);
        }
    }
}
