/*
 * Runnable that applies a prepared view model to the track view later on, for BelvaTecActivity in
 * mode 0 and STEditActivity otherwise. The token captured at construction is checked against the
 * activity's current value when the runnable runs, and a runnable whose token no longer matches
 * does nothing. If the activity can no longer show a project, the pending model is dropped
 * instead, but only when it is still the one this runnable carried.
 */
package app.belvatec;

import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.ezaudiocut_mt_android.ui.common.EditListener;
import com.midatia.newstudio_code.mt.BannerBaseProjectOptActivity;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.st.STEditActivity;

public final class DeferredTrackUpdateRunnable implements Runnable {

    public final int mode;
    public final long token;
    public final EditListener trackView;
    public final BannerBaseProjectOptActivity activity;

    public DeferredTrackUpdateRunnable(BannerBaseProjectOptActivity activity, long token, EditListener trackView, int mode) {
        this.mode = mode;
        this.token = token;
        this.trackView = trackView;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BelvaTecActivity act = (BelvaTecActivity) activity;
                // A changed token means newer state has replaced this runnable's, so returning
                // leaves the view model and its flag untouched.
                if (this.token != act.configToken) return;
                if (act.isAlive() && !act.destroyed && BelvaTecActivity.currentProject() != null) {
                    act.mMTRecView.applyZoomModel(this.trackView);
                    act.refreshHead(false);
                    act.mMTRecView.scrollToPageBegin();
                } else if (this.trackView == act.mMTRecView.zoomModel) {
                    act.mMTRecView.zoomModel = null;
                    act.mMTRecView.zoomActive = false;
                }
                break;
            }
            default: {
                STEditActivity act = (STEditActivity) activity;
                if (this.token != act.configChanges) return;
                if (act.isAlive() && act.getProject() != null) {
                    act.trackControl.finishViewModel(this.trackView);
                    act.refreshViews();
                    act.trackControl.scrollToPos(
                            act.trackControl.getPageBegin() / act.trackControl.scale,
                            ScrollReason.PROGRAMMATIC);
                } else if (this.trackView == act.trackControl.viewModel) {
                    act.trackControl.viewModel = null;
                    act.trackControl.layoutPending = false;
                }
                break;
            }
        }
    }
}
