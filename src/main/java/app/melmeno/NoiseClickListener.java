/*
 * Sends clicks from the range selection screen's buttons to the activity by a fixed action number.
 * Action 0 and the default jump to an edge, 2 and 3 nudge, 5 stops, 6 and 7 seek, 1 collapses the
 * selection onto the playhead, and 4 toggles a preview. Actions 1 and 4 share the activity's
 * selectionCleared flag: once action 1 has collapsed the selection, action 4 ignores any stored
 * range and plays from the cursor.
 */
package app.melmeno;

import android.view.View;

import app.project.ActiveProject;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;

/** Click listener for the buttons of the range selection screen; the action index picks the button. */
public final class NoiseClickListener implements View.OnClickListener {
    public NoiseClickListener(NoiseRangeSelectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    public final int action;
    public final NoiseRangeSelectionActivity activity;

    @Override public void onClick(View view) {
        switch (action) {
            case 0: activity.jumpToEdge(false); break;
            case 1: activity.stopPreview();
                // Collapse the selection onto the playhead
                RMPrj prj = ActiveProject.getProject();
                if (prj != null) {
                    long pos = prj.getHeadCursorPos();
                    long start = prj.getCurUnitPos();
                    long end = prj.getViewEnd();
                    // Only the lower bound is enforced: the cursor is raised to the smaller of the
                    // view start and view end. For example, cursor 100 with a view of 500 to 2000
                    // becomes 500, while cursor 3000 stays 3000.
                    pos = Math.max(pos, Math.min(start, end));
                    prj.setSelRange(pos, pos);

                    activity.selectionCleared = true;
                    activity.waveView.refreshAll();
                } break;
            case 2: activity.nudge(false); break;
            case 3: activity.nudge(true); break;
            case 4:
                // Stop if a preview is playing, otherwise preview the selected range (or from the cursor).
                if (activity.previewPlaying) {
                    activity.stopPreview();
                } else if (!(activity.busy || activity.previewPlaying || activity.previewThread != null || activity.pendingTask != null)) {
                    RMPrj prj2 = ActiveProject.getProject();
                    if (prj2 != null) {
                        RMRange range = prj2.getSelRange();
                        boolean hasRange = !activity.selectionCleared && range != null && range.selEnd > range.selBegin;

                        // Clamp the playhead into the view
                        long pos = prj2.getHeadCursorPos();
                        long ws = prj2.getCurUnitPos();
                        long we = prj2.getViewEnd();
                        pos = Math.max(pos, Math.min(ws, we));

                        // Range wins if one exists; else play from the cursor to the end of the view
                        long begin, end;
                        if (hasRange) {
                            // Inside the range the preview begins at the cursor, otherwise at the
                            // range start. With a selection of 1000 to 5000, cursor 3000 plays
                            // 3000 to 5000 and cursor 6000 plays 1000 to 5000.
                            begin = (pos >= range.selBegin && pos < range.selEnd) ? pos : range.selBegin;
                            end = range.selEnd;
                        } else {
                            begin = pos;
                            end = prj2.getViewEnd();
                        }
                        if (end > begin) {
                            // The speed is floored at 0.01 so the division stays finite. The
                            // length divided by the speed, at least 1, becomes the task's target;
                            // for example, 44100 samples at speed 2.0 give 22050.
                            float resetMillis = Math.max(0.01f, prj2.getPlaySpeed());
                            long target = Math.max(1L, (long) ((end - begin) / resetMillis));

                            activity.waveView.seekTo(begin);
                            activity.previewFinished = false;
                            activity.previewPlaying = true;
                            // Each started preview gets a new generation number, which is passed
                            // to the task together with the begin position, target and speed.
                            int gen = ++activity.previewGeneration;
                            activity.setPreviewUi(true);

                            activity.previewThread = new Thread(
                                    new RangePreviewTask(activity, begin, target, resetMillis, gen),
                                    "RangeSelectionPreview");
                            activity.previewThread.start();
                        }
                    }
                } break;
            case 5: activity.stopPreview(); break;
            case 6: activity.seekBy(-220500L); break; // Seek back 220500 samples
            case 7: activity.seekBy(220500L); break;  // Seek forward 220500 samples
            default: activity.jumpToEdge(true); break;

        }
    }
}
