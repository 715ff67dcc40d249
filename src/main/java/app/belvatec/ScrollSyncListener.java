/*
 * Mirrors the vertical scrolling of a pan layout onto a main track scroll view, for NewMiniPan in
 * mode 0 and MTTrackPanControl otherwise. On each scroll change it reads the layout's own vertical
 * offset and adds a per-track correction that is non-zero only at fractional screen densities. It
 * then converts the result from pixels to dips and sets it as the target's vertical offset,
 * keeping the target's current horizontal offset. Nothing happens when the host callback is null
 * or when the layout's flag (compactMode or needsRefresh) is false.
 */
package app.belvatec;

import android.view.View;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.newstudio_code.mt.NewMiniPan;
import com.midatia.newstudio_code.mt.NewTrackControl;

import app.bravinix.MTTrackTimeLineCallback;
import app.util.DensityUtil;

public final class ScrollSyncListener implements View.OnScrollChangeListener {

    public final int mode;
    public final FrameLayout layout;

    public ScrollSyncListener(FrameLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final void onScrollChange(View v, int sx, int sy, int oldX, int oldY) {
        switch (mode) {
            case 0: {
                NewMiniPan miniPan = (NewMiniPan) layout;
                // panHost is read on every call, so setting it to null stops the syncing without
                // removing this listener.
                TrackControlCallbacks cb = miniPan.panHost;
                if (cb == null) break;
                v.getScrollX();
                int scrollY = miniPan.getScrollYY();

                boolean expanded = miniPan.compactMode;
                NewTrackControl trackControl = cb.control;
                if (expanded) {
                    trackControl.scrollView.getHeight();
                    miniPan.getScrollY();
                    // 按轨道数修正纵向偏移后同步到轨道滚动视图
                    int visibleTrackCount =
                            (int) ((float) scrollY / trackControl.getTrackPixHeight());
                    float screenDensity = DensityUtil.getDensity(trackControl.getContext());
                    double deltaV = Math.ceil(screenDensity) - (int) screenDensity;
                    float magic = (float) (Math.ceil(screenDensity) * deltaV);
                    int stylusRadius = (int) (magic * visibleTrackCount + (float) scrollY);
                    RM64UIScrollView scrollView = trackControl.scrollView;
                    double offdx = scrollView.getContentOffsetXDip();
                    double offdy = (double) stylusRadius
                            / (double) DensityUtil.getDensity(trackControl.getContext());
                    scrollView.setContentOffset(offdx, offdy, ScrollReason.PROGRAMMATIC);
                }
                break;
            }
            default: {
                MTTrackPanControl panControl = (MTTrackPanControl) layout;
                MTTrackTimeLineCallback cb = panControl.panDelegate;
                if (cb == null) break;
                v.getScrollX();
                int scrollY = panControl.getScrollYY();

                if (panControl.needsRefresh) {
                    MTTrackControl trackControl = cb.control;
                    if (trackControl.wavView != null) {
                        // 按轨道数修正纵向偏移后同步到波形滚动视图
                        int visibleTrackCount =
                                (int) ((float) scrollY / trackControl.getTrackPixHeight());
                        float screenDensity = DensityUtil.getDensity(trackControl.getContext());
                        double deltaV = Math.ceil(screenDensity) - (int) screenDensity;
                        float magic = (float) (Math.ceil(screenDensity) * deltaV);
                        // Same arithmetic as mode 0, but the target is the waveform scroll view,
                        // and the step is skipped when wavView is null.
                        float stylusRadius = (int) (magic * visibleTrackCount + (float) scrollY);
                        RM64UIScrollView scrollView = trackControl.wavView;
                        double offdx = scrollView.getContentOffsetXDip();
                        double offdy = (double) stylusRadius
                                / DensityUtil.getDensity(trackControl.getContext());
                        scrollView.setContentOffset(offdx, offdy, ScrollReason.PROGRAMMATIC);
                    }
                }
                break;
            }
        }
    }
}
