/*
 * Runnable posted for a track control. Mode 0 clears the pending-scroll flag, stamps the current
 * uptime into pendingPos and refreshes the toolbar; any other mode scrolls the view to the page
 * start.
 */
package app.editor;

import android.os.SystemClock;

import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.newstudio_code.st.NewSTTrackControl;

public final class TrackTimerTask implements Runnable {
    public final NewSTTrackControl track;
    public final int mode;

    public TrackTimerTask(NewSTTrackControl track, int mode) {
        this.mode = mode;
        this.track = track;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.track.scrollPending = false;
                this.track.pendingPos = SystemClock.uptimeMillis();
                this.track.sendToolbarRefresh();
                return;
            default:
                // Page start in samples divided by scale gives the dip offset.
                this.track.scrollToPos((float) this.track.getPageBegin() / this.track.scale, ScrollReason.PROGRAMMATIC);
                return;
        }
    }
}
