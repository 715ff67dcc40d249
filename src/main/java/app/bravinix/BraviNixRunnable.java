/*
 * Carries one of four UI refresh steps for the activity, picked by an action code. Code 0 posts
 * code 1 to the track control's queue, so the full refresh of tracks, scroll, toolbar, buttons and
 * time runs on a later pass. Code 2 refreshes the waveform. Any other code clears the
 * refresh-pending flag and refreshes the tracks and the project.
 */
package app.bravinix;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

public final class BraviNixRunnable implements Runnable
{
    public final BraviNixActivity activity;
    public final int action;

    public BraviNixRunnable(BraviNixActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        switch (this.action)
        {
        case 0:
        {
            View trackView = activity.trackControl;
            if (trackView != null)
            {
                // If trackControl is null, nothing is posted and the refresh is skipped.
                trackView.post(new BraviNixRunnable(activity, 1));
            }
            break;
        }
        case 1:
        {
            // Skipped when the activity is finishing or destroyed, or when no project is open.
            if (!activity.isFinishing() && !activity.isDestroyed() && BraviNixActivity.currentProject() != null)
            {
                activity.trackControl.refreshTracks();
                activity.trackControl.syncScrollToPage();
                activity.updateToolbar();
                activity.updatePlayButtons();
                activity.updateTimeLabel();
            }
            break;
        }
        case 2:
        {
            activity.refreshWaveform(true);
            break;
        }
        default:
        {
            // The flag is cleared before the guard, so it is reset even when the refresh itself is
            // skipped.
            activity.refreshPending = false;
            if (!activity.isFinishing() && !activity.isDestroyed() && BraviNixActivity.currentProject() != null)
            {
                activity.trackControl.refreshTracks();
                activity.refreshProject();
                break;
            }
            break;
        }
        }
    }
}
