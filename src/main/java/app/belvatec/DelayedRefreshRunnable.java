/*
 * Two-stage refresh for BelvaTecActivity. Mode 0 re-posts itself as mode 1 on the recording view's
 * queue, and mode 1 redraws that view, moves the head cursor to the current project's position and
 * updates header, transport and time display.
 */
package app.belvatec;

import com.midatia.newstudio_code.mt.BelvaTecActivity;

public final class DelayedRefreshRunnable implements Runnable {

    public final int mode;
    public final BelvaTecActivity activity;

    public DelayedRefreshRunnable(BelvaTecActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                int pos = BelvaTecActivity.sharedState;
                BelvaTecActivity act = activity;
                if (act.mMTRecView != null) {
                    // Posting through the view queues the mode 1 step behind work already waiting
                    // there; when the view is null, no refresh happens at all.
                    act.mMTRecView.post(new DelayedRefreshRunnable(act, 1));
                }
                break;
            }
            default: {
                if (activity.isFinishing() || activity.isDestroyed())
                    return;
                if (BelvaTecActivity.currentProject() != null) {
                    activity.mMTRecView.refreshLayout();
                    activity.mMTRecView.setHeadCursorWithCenterModel(
                            BelvaTecActivity.currentProject().getHeadCursorPos());
                    activity.updateHeaderEnabled();
                    activity.updateTransportButtons();
                    activity.updateTimeText(Boolean.FALSE);
                }
                break;
            }
        }
    }
}
