/*
 * When a popup closes, detaches its marker info from the track control if that control still
 * points at it, then resets the object and hands it back to a shared pool for reuse.
 */
package app.belvatec;

import android.widget.PopupWindow;

import com.midatia.core.CoreListUtils;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.newstudio_code.mt.NewTrackControl;

import java.util.ArrayList;

public final class ClipMarkerDismissListener implements PopupWindow.OnDismissListener {

	public final NewTrackControl trackControl;

	public final RMAudioClipMarkerInfo markerInfo;

	public ClipMarkerDismissListener(final NewTrackControl trackControl, final RMAudioClipMarkerInfo markerInfo) {
		this.trackControl = trackControl;
		this.markerInfo = markerInfo;
	}

	@Override
	public final void onDismiss() {
		final NewTrackControl trackControl = this.trackControl;
		final RMAudioClipMarkerInfo markerInfo = this.markerInfo;

		// The check compares object identity, so a newer marker set on the control after this
		// popup opened is left in place.
		if (trackControl.markerInfo == markerInfo) {
			trackControl.markerInfo = null;
		}
		// return the marker info to the shared pool, which holds at most 128 entries
		final ArrayList pool = CoreListUtils.markerPool;
		markerInfo.reset();
		// Locking the shared list makes the size check and the add one step; once the pool is
		// full, the reset object is simply dropped.
		synchronized (pool) {
			if (pool.size() < 128) {
				pool.add(markerInfo);
			}
		}
	}
}
