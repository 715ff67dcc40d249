package app.belvatec;

import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.ezaudiocut_mt_android.ui.common.TrackViewModel;
import com.midatia.newstudio_code.mt.BannerBaseProjectOptActivity;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.st.STEditActivity;

/**
 * Applies a prepared track view model later on the UI. The token ties it to the update that
 * scheduled it.
 */
public final class DeferredTrackUpdateRunnable implements Runnable {

    public final int mode;
    public final long token;
    public final TrackViewModel trackView;
    public final BannerBaseProjectOptActivity activity;

    public DeferredTrackUpdateRunnable(BannerBaseProjectOptActivity activity, long token, TrackViewModel trackView, int mode) {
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
                // A newer update has changed updateToken, so this stale run does nothing.
                if (this.token != act.updateToken) return;
                if (act.isUiReady() && !act.isExiting && BelvaTecActivity.currentProject() != null) {
                    act.trackControl.applyZoomModel(this.trackView);
                    act.refreshTracks();
                    act.trackControl.scrollToPageBegin();
                } else if (this.trackView == act.trackControl.zoomModel) {
                    act.trackControl.zoomModel = null;
                    act.trackControl.zoomActive = false;
                }
                break;
            }
            default: {
                STEditActivity act = (STEditActivity) activity;
                if (this.token != act.updateToken) return;
                // This branch does not check isExiting.
                if (act.isUiReady() && act.currentProject() != null) {
                    act.trackControl.finishViewModel(this.trackView);
                    act.refreshTracks();
                    // Page begin is divided by scale; for example, 1200 at scale 4 scrolls to 300.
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
