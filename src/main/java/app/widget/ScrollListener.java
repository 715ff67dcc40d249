/*
 * Dispatches on kind: kind 1 treats the target as NewMiniPan, and every other kind treats it as
 * MTTrackPanControl. Only scroll-state changes do anything.
 */
package app.widget;

import android.widget.AbsListView;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;
import com.midatia.newstudio_code.mt.NewMiniPan;

/**
 * Scroll-state listener of a mixer strip list. Kind 1 (NewMiniPan): when the list comes to rest
 * the track views are redrawn at the synced offset. Kind 2 (MTTrackPanControl): the list drives
 * the wave view's vertical offset only while the user scrolls it (needsRefresh).
 */
public final class ScrollListener implements AbsListView.OnScrollListener {
    public final int kind;
    public final Object target;

    public ScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (kind == 1) {
            NewMiniPan miniPan = (NewMiniPan) target;
            // Only the move to idle redraws, and only when the pan host is set.
            if (scrollState == SCROLL_STATE_IDLE && miniPan.panHost != null) {
                miniPan.panHost.control.invalidateViews();
            }
        } else {
            MTTrackPanControl panControl = (MTTrackPanControl) target;
            // Any non-idle state, whether touch scroll or fling, sets the flag, and returning to
            // idle clears it.
            panControl.needsRefresh = scrollState != SCROLL_STATE_IDLE;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
