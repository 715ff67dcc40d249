/*
 * Bridges scroll and timeline events to one NewTrackControl. onScroll stores the new offsets,
 * moves the page start and the head cursor, holds toolbar refreshes to one per 80 ms through the
 * control's headCursorTask, and keeps the mini-pan list aligned vertically. Timeline drags run
 * onScrollStart, onScrollMove and then onDragEnd; these map an x position to a head time through
 * seekToX, but only while the control is operating and not recording. onScrollBegin pauses
 * playback and remembers that it did, and onTrackingChanged resumes it when tracking ends.
 * onTrackAction applies mute, solo, record-track and effect actions to the project's volume and
 * pan info.
 */
package app.belvatec;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import app.bravinix.TimeLineCallback;
import belvatec.TrackDragListener;
import app.util.DensityUtil;
import app.helpers.IntentFactory;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollEventListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.mt.NewMiniPan;
import com.midatia.newstudio_code.mt.NewTrackControl;

public final class TrackControlCallbacks implements ScrollEventListener, TimeLineCallback {

	public final NewTrackControl control;

	public TrackControlCallbacks(final NewTrackControl op) {
		this.control = op;
	}

	@Override
	public void onScroll(double previousX, double previousY, ScrollReason reason) {
		final NewTrackControl trackControl = control;
		// Scrolls are ignored while page refresh is locked or a zoom is active, and the saved
		// offsets are left untouched.
		if (!trackControl.pageRefreshLocked && !trackControl.zoomActive) {
			// A NaN saved offset means nothing is stored yet, so the first event always counts as
			// changed; later events count only when they differ by more than 1e-4.
			final boolean scrollXChanged = Double.isNaN(trackControl.savedScrollX) || Math.abs(previousX - trackControl.savedScrollX) > 1.0E-4;
			final boolean scrollYChanged = Double.isNaN(trackControl.savedScrollY) || Math.abs(previousY - trackControl.savedScrollY) > 1.0E-4;
			trackControl.savedScrollX = previousX;
			trackControl.savedScrollY = previousY;
			// The page start is the x offset scaled by pixelsPerUnit and rounded: an offset of
			// 12.5 at a scale of 400 gives 5000.
			final long round = Math.round(trackControl.pixelsPerUnit * previousX);
			if (reason == ScrollReason.USER_DRAG || reason == ScrollReason.USER_DECELERATION || reason == ScrollReason.USER_ZOOM || reason == ScrollReason.PROGRAMMATIC || reason == ScrollReason.PLAYER || reason == ScrollReason.UNKNOWN) {
				// setPageBegin is skipped when the offset is unchanged and the page already starts
				// at the rounded value.
				if (scrollXChanged || trackControl.getPageBegin() != round) {
					trackControl.setPageBegin(round);
				}
			}

			if (scrollXChanged || reason == ScrollReason.USER_ZOOM) {
				// Shifts x by half the track view width so the cursor is placed at the view's
				// centre rather than its left edge.
				previousX = previousX + NewTrackControl.trackViewWidthDipOf(trackControl) / 2.0;
				// Only user drag, deceleration and zoom move the head cursor; programmatic and
				// player scrolls leave it where it is.
				if (reason == ScrollReason.USER_DRAG || reason == ScrollReason.USER_DECELERATION || reason == ScrollReason.USER_ZOOM) {
					trackControl.setHeadCursorFromX((float)previousX);
					final TrackControlTask task = trackControl.headCursorTask;
					final Handler handler = trackControl.handler;
					trackControl.headScheduled = true;
					// refresh at most once every 80 ms, deferring the rest
					final long now = SystemClock.uptimeMillis();
					// pendingPos holds the last refresh time. If that was 30 ms ago, the delay is
					// 50 ms and the refresh is posted; if it was 80 ms or more ago, the refresh
					// runs now.
					final long delayMs = 80L - (now - trackControl.pendingPos);
					if (delayMs <= 0L) {
						handler.removeCallbacks(task);
						trackControl.headPending = false;
						trackControl.pendingPos = now;
						trackControl.broadcastToolbarRefresh(true);
					}
					else if (!trackControl.headPending) {
						trackControl.headPending = true;
						handler.postDelayed(task, delayMs);
					}
				}
			}

			if (scrollYChanged && (reason == ScrollReason.USER_DRAG || reason == ScrollReason.USER_DECELERATION)) {
				final NewMiniPan miniPan = trackControl.miniPan;
				// Converts the dp offset to pixels, then splits it into a row index and an offset
				// into that row, using 160 dp rows. If 160 dp comes to 320 px, a 1000 px offset
				// gives row 3 and 40 px into it.
				final float scrollPx = (int) Math.round(previousY * DensityUtil.getDensity(trackControl.getContext()));
				DensityUtil.getDensity(miniPan.getContext());
				final int first = (int) (scrollPx / DensityUtil.dpToPx(160.0f, miniPan.getContext()));
				final int second = (int) (first * 0.0f + (scrollPx - DensityUtil.dpToPx(160.0f, miniPan.getContext()) * first));
				// When the list is already within 1 px of the target, it is not repositioned.
				if (Math.abs(miniPan.getScrollYY() - Math.round(scrollPx)) > 1) {
					// The negative offset shifts the first visible row up by the remainder.
					miniPan.listView.setSelectionFromTop((int) first, -second);
				}
			}

			// Both views are redrawn after every scroll that passes the lock check, whatever its
			// reason.
			trackControl.timeLineView.invalidate();
			trackControl.scrollView.invalidate();
		}
	}

	public void seekToX(final TimeLineView view, final float x) {
		final int init = NewTrackControl.DEFAULT_INDEX;
		final int width = view.getWidth();
		final NewTrackControl trackControl = control;
		final long pageRange = trackControl.getPageRange();
		long headPos;
		// Maps x across the view width onto the page: x is clamped to [0, width], scaled by
		// range/width and added to the page start, then clamped to [0, track length]. With a page
		// start of 1000, a range of 4000, width 400 and x 100, the head lands at 2000.
		if (width > 0 && pageRange > 0L) {
			headPos = trackControl.getPageBegin() + Math.round((double) Math.max(0.0f, Math.min(x, width)) * pageRange / width);
			headPos = Math.min(Math.max(0L, headPos), trackControl.getTrackLen());
		}
		else {
			// A zero width or an empty range leaves the head at the page start and avoids dividing
			// by zero.
			headPos = trackControl.getPageBegin();
		}
		// The head is set before the toolbar and views refresh, so they read the new position.
		trackControl.setHeadCursorPos(headPos);
		trackControl.broadcastToolbarRefresh(false);
		trackControl.refreshViews();
		// The time under the transport follows the cursor.
		if (trackControl.trackDragListener != null) {
			((EditCallbacks) trackControl.trackDragListener).activity.updateTimeText(Boolean.FALSE);
		}
	}

	@Override
	public long getPageRange() {
		return control.getPageRange();
	}

	@Override
	public void onDragEnd(final TimeLineView view, final float n) {
		final NewTrackControl trackControl = control;
		// Does a final seek to the release point and then ends the operation; it is ignored while
		// recording or when no operation was started.
		if (!trackControl.isInRecord && trackControl.inOperate) {
			seekToX(view, n);
			control.setInOperate(Boolean.FALSE);
		}
	}

	@Override
	public float getCursorPosition(final TimeLineView view) {
		// Turns the head time into an x position on the timeline for drawing the cursor.
		return NewTrackControl.timeToTimeLineX(control, view, control.getHeadCursorPos());
	}

	/**
	 * Action codes: 0 toggles mute, 1 toggles solo, 2 sets the record track, and 3 opens the
	 * effect view; other codes do nothing. Codes 0 to 2 change nothing when no volume and pan info
	 * is loaded.
	 */
	public void onTrackAction(int index, int action) {
		if (action == 0) {
			NewTrackControl trackControl = control;
			RMVolPanInfo volPan = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
			if (volPan != null) {
				boolean flag = volPan.isMute(index);
				// Muting a soloed track removes solo and forces mute on instead of toggling it.
				if (volPan.isSolo(index)) {
					volPan.setSolo(index, false);
					volPan.setMute(index, true);
				} else {
					volPan.setMute(index, !flag);
				}

				trackControl.miniPan.refreshTracks();
				trackControl.refreshLayout();
				trackControl.broadcastPanStatus();
				return;
			}
			return;
		}
		else if (action == 1) {
			NewTrackControl trackControl1 = control;
			RMVolPanInfo volPan1 = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
			if (volPan1 != null) {
				boolean flag1 = volPan1.isSolo(index);
				boolean flag2 = !flag1;
				// Turning solo on also clears mute, so the track does not end up soloed and muted
				// at once.
				if (!flag1 && volPan1.isMute(index)) {
					volPan1.setMute(index, false);
				}

				volPan1.setSolo(index, flag2);
				trackControl1.miniPan.refreshTracks();
				trackControl1.refreshLayout();
				trackControl1.broadcastPanStatus();
				return;
			}
			return;
		}
		else if (action == 2) {
			NewTrackControl trackControl2 = control;
			// While playState is 3 the record track cannot change, and a failure broadcast is sent
			// instead.
			if (EZAudioCutMTAPP.instance.projectManager.playState == 3) {
				Intent intent = new Intent("RECORDING_CHANGE_REC_TRACK_FAILED");
				trackControl2.getContext().sendBroadcast(intent);
				return;
			}
			RMVolPanInfo volPan2 = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
			if (volPan2 != null) {
				volPan2.setRecTrack(index);
				trackControl2.miniPan.refreshTracks();
				return;
			}
			return;
		}
		else if (action == 3) {
			NewTrackControl trackControl3 = control;
			// The track area is expanded first, even when the playState check below refuses the
			// effect view.
			if (!trackControl3.isExpanded) {
				trackControl3.setExpanded(Boolean.TRUE);
			}
			View trackControl4 = control;
			if (EZAudioCutMTAPP.instance.projectManager.playState == 3) {
				Intent intent2 = new Intent("RECORDING_CHANGE_REC_TRACK_FAILED");
				trackControl4.getContext().sendBroadcast(intent2);
				return;
			}
			// The broadcast carries the track index under the trackIndex key.
			Intent intent2 = IntentFactory.newIntent(index, "TRACK_SHOW_FX_VIEW", "trackIndex");
			trackControl4.getContext().sendBroadcast(intent2);
		}
	}

	@Override
	public void onScrollStart(final TimeLineView view, final float n) {
		final NewTrackControl trackControl = control;
		// Starts an operation only once; a second start while already operating is ignored.
		if (!trackControl.isInRecord && !trackControl.isOperating()) {
			trackControl.setInOperate(Boolean.TRUE);
		}
	}

	@Override
	public float getMinValue(final TimeLineView view) {
		return -10000.0f;
	}

	@Override
	public void onScrollMove(final TimeLineView view, final float n) {
		final NewTrackControl trackControl = control;
		if (!trackControl.isInRecord && trackControl.inOperate) {
			seekToX(view, n);
		}
	}

	@Override
	public long getTrackLength() {
		return control.getTrackLen();
	}

	@Override
	public float getLowerBound(final TimeLineView view) {
		return -10000.0f;
	}

	@Override
	public long getPageBegin() {
		return NewTrackControl.getDisplayPageBegin(control);
	}

	@Override
	public void onScrollBegin() {
		final NewTrackControl trackControl = control;
		// disabled stays true until onTrackingChanged clears it.
		trackControl.disabled = true;
		final TrackDragListener trackDragListener = trackControl.trackDragListener;
		if (trackDragListener != null) {
			final EditCallbacks callbacks = (EditCallbacks) trackDragListener;
			// When playState is 2, playback is paused and wasPlaying is set so that
			// onTrackingChanged can resume it; otherwise the flag is cleared.
			if (EZAudioCutMTAPP.instance.projectManager.playState == 2) {
				final BelvaTecActivity activity = callbacks.activity;
				activity.wasPlaying = true;
				activity.pausePlayback();
			}
			else {
				callbacks.activity.wasPlaying = false;
			}
			callbacks.activity.updateToolbar();
			callbacks.activity.updateTransportButtons();
			callbacks.activity.updateHeaderEnabled();
		}
	}

	@Override
	public void onScrollEnd() {
		final int init = NewTrackControl.DEFAULT_INDEX;
		control.cancelHeadTask();
	}

	@Override
	public void onTrackingChanged(boolean flag) {
		final NewTrackControl op = this.control;
		op.disabled = false;
		// Only the end of tracking (flag false) cancels head tasks and resumes playback.
		// wasPlaying is cleared in either case, so a pause that is still set when tracking starts
		// is never resumed.
		if (!flag) {
			op.cancelHeadTask();
		}
		TrackDragListener listener = op.trackDragListener;
		if (listener != null) {
			BelvaTecActivity act = ((EditCallbacks) listener).activity;
			if (act.wasPlaying) {
				act.wasPlaying = false;
				if (!flag) {
					act.resumePlayback();
				}
			}
			act.updateToolbar();
			act.updateTransportButtons();
			act.updateHeaderEnabled();
		}
	}
}
