/*
 * Runs on the track view's message queue and shares only the activity with the code that posts it.
 * Each pass carries its own copy of the token and viewport values, and checks the activity's
 * current token and project before writing into them.
 */
package bravinix;

import com.midatia.core.RMPrj;
import com.midatia.newstudio_code.st.STEditActivity;

/**
 * Puts a saved viewport (page range, page begin, head cursor) back on the project once the track
 * view has been laid out, then redraws the track. Dropped when a newer layout request was made
 * after it was posted, when the activity is finishing, or when the range is not positive. Pass 1
 * posts one more pass (0) one frame later, so a second layout made after the first pass still
 * ends on the saved viewport.
 */
public final class ViewportRestoreRunnable implements Runnable {
    public final STEditActivity activity;
    /**
     * Must equal activity.layoutRequest when the pass runs; a newer request changes that field,
     * and every pending pass holding this token then stops.
     */
    public final long token;
    public final long pageRange;
    public final long pageBegin;
    public final long headCursor;
    public final int pass;

    public ViewportRestoreRunnable(STEditActivity activity, long token, long pageRange, long pageBegin,
                                   long headCursor, int pass) {
        this.activity = activity;
        this.token = token;
        this.pageRange = pageRange;
        this.pageBegin = pageBegin;
        this.headCursor = headCursor;
        this.pass = pass;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed() || token != activity.layoutRequest) {
            return;
        }
        RMPrj prj = activity.getProject();
        // A range of zero or less is treated as no saved viewport, and nothing is applied.
        if (prj == null || activity.trackControl == null || pageRange <= 0L) {
            return;
        }
        prj.setPageRange(pageRange);
        prj.setCurUnitPos(pageBegin);
        prj.setHeadCursorPos(headCursor);
        activity.trackControl.refreshAll();
        if (pass > 0) {
            // 16 ms is about one frame at 60 Hz. The new pass keeps the same token, so it is also
            // dropped if a layout request arrives in between.
            activity.trackControl.postDelayed(
                    new ViewportRestoreRunnable(activity, token, pageRange, pageBegin, headCursor, pass - 1), 16L);
        }
    }
}
