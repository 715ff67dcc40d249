/*
 * Prepares a noise-profile capture on the workflow activity. It clears the activity's pending
 * start and checks that the track is ready, then works out how much to read. It disables the
 * workflow buttons, shows a loading status and hands the reading to a CaptureWorker thread, which
 * it stores in captureThread.
 */
package app.melmeno;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.newstudio_android_cn.R;

import app.project.ActiveProject;

public final class CaptureStartTask implements Runnable {

    public final NoiseReductionWorkflowActivity activity;
    public final int track;
    public final long startMs;
    public final long endMs;

    public CaptureStartTask(NoiseReductionWorkflowActivity activity,
                            int track,
                            long startMs,
                            long endMs) {
        this.activity = activity;
        this.track = track;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public void run() {
        final NoiseReductionWorkflowActivity host = activity;
        final int trackIndex = track;
        final long start = startMs;
        final long end = endMs;

        // Clears the activity's pending-start slot before any early return, so the slot is empty
        // whether or not capture begins.
        if (host.pendingCaptureStart != null) {
            host.pendingCaptureStart = null;
        }

        final boolean canRead = host.isTrackReady(trackIndex);
        if (!canRead || !host.isTrackReady(trackIndex)) {
            return;
        }

        final RMPrj prj = ActiveProject.getProject();
        // Speed falls back to 1.0 when there is no project and is floored at 0.01, so the division
        // never divides by zero. A range of 10000 at speed 2.0 gives a read length of 5000, and
        // the result is capped at 1323000.
        final float speed = prj == null ? 1.0f : Math.max(0.01f, prj.getPlaySpeed());
        final long readLen = Math.min((long) ((end - start) / speed),
                1323000L);

        // All five workflow buttons are disabled before the worker thread exists.
        host.previewButton.setEnabled(false);
        host.clearProfileButton.setEnabled(false);
        host.selectRangeButton.setEnabled(false);
        host.captureButton.setEnabled(false);
        host.processButton.setEnabled(false);
        host.showStatus(host.getString(R.string.nr_workflow_step1_loading));

        // The worker receives both the derived read length and the original end, and its Thread is
        // kept on the activity.
        host.captureThread = new Thread(new CaptureWorker(host, trackIndex, start, readLen, end),
                "NoiseProfileCaptureWorkflow");
        host.captureThread.start();
    }
}
