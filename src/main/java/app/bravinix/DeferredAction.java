/*
 * Runs a deferred track refresh for either the multi-track editor or the single-clip editor,
 * chosen by mode. Each run compares the stored id with the activity's current configChangeSeq and
 * does nothing if they differ, so a refresh queued before a later change is dropped. It also needs
 * the activity to be able to update its UI and a project to be loaded.
 */
package app.bravinix;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;

/**
 * 延迟刷新轨道
 */
public final class DeferredAction implements Runnable
{
    public final BaseProjectOptAcivity activity;
    public final long id;
    public final int mode;

    public DeferredAction(final BaseProjectOptAcivity activity, final long id, final int mode)
    {
        this.mode = mode;
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // Mode 0 expects a BraviNixActivity and any other mode a ClipSingleEditActivity. The cast
        // fails if the activity is of the other kind.
        switch (this.mode)
        {
            case 0:
            {
                final BraviNixActivity braviNixActivity = (BraviNixActivity)activity;
                // Mode 0 also skips the refresh while isBusy is set. Example: an action created
                // with id 3 does nothing once configChangeSeq has moved on to 4.
                if (id == braviNixActivity.configChangeSeq && braviNixActivity.canUpdateUi() && !braviNixActivity.isBusy)
                {
                    if (BraviNixActivity.currentProject() != null)
                    {
                        braviNixActivity.refreshProject();
                        braviNixActivity.trackControl.refreshTracks();
                    }
                }
                break;
            }
            default:
            {
                final ClipSingleEditActivity clipSingleEditActivity = (ClipSingleEditActivity)activity;
                if (id == clipSingleEditActivity.configChangeSeq && clipSingleEditActivity.canUpdateUi() && clipSingleEditActivity.getProject() != null)
                {
                    // After the track views are refreshed, the single-clip view scrolls back to
                    // the start of the page.
                    clipSingleEditActivity.refreshTrackViews();
                    clipSingleEditActivity.trackControl.scrollToPageBegin();
                    break;
                }
                break;
            }
        }
    }
}
