/*
 * Handles three track-control toggles chosen by a fixed action code: 0 flips the expanded state, 1
 * flips volume mode, and 2 or any other code flips pan mode, all on the current project's volume
 * and pan info. The two modes never stay on together: toggling volume always clears pan mode
 * first, and toggling pan clears volume mode first.
 */
package app.belvatec;

import android.view.View;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_code.mt.NewTrackControl;

public final class TrackToggleClickListener implements View.OnClickListener {

	public final int action;

	public final NewTrackControl trackControl;

	public TrackToggleClickListener(final NewTrackControl op, final int action) {
		this.action = action;
		this.trackControl = op;
	}

	@Override
	public final void onClick(final View view) {
		switch (action) {
			case 0:
				trackControl.setExpanded(!trackControl.isExpanded);
				return;
			case 1: {
				final NewTrackControl trackControl = this.trackControl;
				final RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
				if (volPanInfo != null) {
					// Pan mode is cleared even when volume mode is being switched off.
					volPanInfo.setPanMode(false);
					volPanInfo.setVolumeMode(!volPanInfo.isVolumeMode());
					trackControl.broadcastPanStatus();
					trackControl.refreshLayout();
					trackControl.miniPan.refreshTracks();
				}
				// Nothing changes, and nothing is refreshed, when no volume and pan info is
				// loaded.
				return;
			}
			default: {
				final NewTrackControl trackControl = this.trackControl;
				final RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
				if (volPanInfo != null) {
					if (volPanInfo.isVolumeMode()) {
						volPanInfo.setVolumeMode(false);
					}

					volPanInfo.setPanMode(!volPanInfo.isPanMode());
					trackControl.broadcastPanStatus();
					trackControl.refreshLayout();
					// Pan mode also makes the scroll view re-layout and redraw, which the volume
					// toggle does not.
					trackControl.scrollView.requestLayout();
					trackControl.scrollView.invalidate();
					trackControl.miniPan.refreshTracks();
				}
			}
		}
	}
}
