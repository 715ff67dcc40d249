/*
 * Restores a page range, unit position and head cursor on an editor when run as a deferred task.
 * Mode 0 casts the stored BaseActivity to ClipSingleEditActivity and any other mode casts it to
 * STEditActivity. Nothing is applied unless the stored sequence value still equals the activity's
 * current one, the activity can still update, and a project exists. A task posted before a newer
 * request, or after teardown, therefore does nothing.
 */
package app.melmeno;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.newstudio_code.st.NewSTTrackControl;
import com.midatia.newstudio_code.st.STEditActivity;

public final class EditRunnable implements Runnable {
    public final BaseActivity activity;
    public final long trackId;
    public final long position;
    public final long selBegin;
    public final long selEnd;
    public final int mode;

    private final void runUpdateSelectionEdit() {
        ClipSingleEditActivity activity = (ClipSingleEditActivity) this.activity;
        if (this.trackId == activity.resumeSeq && activity.canUpdateUi() && activity.getProject() != null) {
            RMPrj project = activity.getProject();
            // A position of 0 or below keeps the current page range.
            if (this.position > 0L) {
                project.setPageRange(this.position);
            }
            project.setCurUnitPos(this.selBegin);
            project.setHeadCursorPos(this.selEnd);
            activity.refreshAll();
        }
    }

    private final void runUpdateSelectionEdit2() {
        STEditActivity activity = (STEditActivity) this.activity;
        if (this.trackId == activity.layoutRequest && activity.isAlive() && activity.getProject() != null) {
            RMPrj project = activity.getProject();
            if (this.position > 0L) {
                project.setPageRange(this.position);
            }
            project.setCurUnitPos(this.selBegin);
            project.setHeadCursorPos(this.selEnd);
            // The cached model is refreshed before the views redraw. The view then scrolls to the
            // page begin divided by scale, marked as a programmatic scroll.
            activity.trackControl.refreshCacheModel();
            activity.refreshViews();
            NewSTTrackControl c = activity.trackControl;
            c.scrollToPos(c.getPageBegin() / c.scale, ScrollReason.PROGRAMMATIC);
        }
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                runUpdateSelectionEdit();
                break;
            default:
                runUpdateSelectionEdit2();
                break;
        }
    }

    /**
     * The mode argument decides which activity type run casts to, so it must match the concrete
     * class of the activity passed in, or the cast throws ClassCastException.
     */
    public EditRunnable(BaseActivity activity, long resumeSeq, long currentPosition,
                        long selBegin, long selEnd, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.trackId = resumeSeq;
        this.position = currentPosition;
        this.selBegin = selBegin;
        this.selEnd = selEnd;
    }
}
