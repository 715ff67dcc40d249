/*
 * Routes clicks from mini-pan rows by a fixed action code. Codes 0 to 3 read the track index from
 * the clicked view's tag and forward it, with the same code, to the pan's host callbacks. Code 4
 * broadcasts an add-track request, and any other code broadcasts a delete request for the tagged
 * index. Every branch does nothing when the pan has no host.
 */
package app.belvatec;

import android.content.Intent;
import android.view.View;

import app.helpers.IntentFactory;

import com.midatia.newstudio_code.mt.NewMiniPan;

public final class MiniPanClickListener implements View.OnClickListener {

	public final int action;

	public final NewMiniPan pan;

	public MiniPanClickListener(final NewMiniPan pan, final int action) {
		this.action = action;
		this.pan = pan;
	}

	@Override
	public final void onClick(final View tag) {
		switch (action) {
			case 0:
				// The tag must be an Integer, as the adapter sets on every row control; any other
				// tag makes the cast fail.
				final int index0 = ((Integer) tag.getTag()).intValue();
				final TrackControlCallbacks op0 = pan.panHost;
				if (op0 != null) {
					op0.onTrackAction(index0, 0);
				}
				return;
			case 1: {
				final int index = ((Integer) tag.getTag()).intValue();
				final TrackControlCallbacks op = pan.panHost;
				if (op != null) {
					op.onTrackAction(index, 1);
				}
				return;
			}
			case 2: {
				final int index = ((Integer) tag.getTag()).intValue();
				final TrackControlCallbacks op = pan.panHost;
				if (op != null) {
					op.onTrackAction(index, 2);
				}
				return;
			}
			case 3: {
				final int index = ((Integer) tag.getTag()).intValue();
				final TrackControlCallbacks op = pan.panHost;
				if (op != null) {
					op.onTrackAction(index, 3);
				}
				return;
			}
			case 4: {
				final TrackControlCallbacks op = pan.panHost;
				if (op != null) {
					final View addView = op.control;
					// The host's track control is used only for its context; this broadcast
					// carries no index.
					addView.getContext().sendBroadcast(new Intent("TRACK_PAN_ADD_TRACK"));
				}
				return;
			}
			default: {
				final TrackControlCallbacks op = pan.panHost;
				if (op != null) {
					// Unlike codes 0 to 3, the tag is read only after the host check, so a missing
					// host skips the cast entirely.
					final int index = ((Integer) tag.getTag()).intValue();
					final View addView = op.control;
					addView.getContext().sendBroadcast(IntentFactory.newIntent(index, "TRACK_PAN_DEL_TRACK", "deleteTrackIndex"));
				}
				return;
			}
		}
	}
}
