/*
 * Runs one of three deferred track-control jobs, chosen by a fixed action code. Code 0 redraws the
 * views. Code 1 runs the held-back toolbar refresh, clears headPending and stamps pendingPos. Any
 * other code re-centres on the current head position.
 */
package app.belvatec;

import android.os.SystemClock;

import com.midatia.newstudio_code.mt.NewTrackControl;

public final class TrackControlTask implements Runnable {

	public final int action;

	public final NewTrackControl control;

	public TrackControlTask(final NewTrackControl control, final int action) {
		this.action = action;
		this.control = control;
	}

	@Override
	public final void run() {
		switch (action) {
			case 0:
				control.refreshViews();
				return;
			case 1: {
				final NewTrackControl trackControl = control;
				trackControl.headPending = false;
				// The new timestamp restarts the 80 ms window that onScroll measures against.
				trackControl.pendingPos = SystemClock.uptimeMillis();
				trackControl.broadcastToolbarRefresh(true);
				return;
			}
			default:
				final NewTrackControl trackControl2 = control;
				trackControl2.setHeadCursorWithCenterModel(trackControl2.getHeadCursorPos());
		}
	}
}
