/*
 * Deletes one volume point from the current project when its popup button is clicked, then closes
 * the popup. The action code decides how the hosting layout is treated: 0 casts it to
 * NewTrackControl and wraps the delete in setInOperate, while any other code casts it to
 * MTTrackControl and wraps it in edit mode 8. The delete is skipped when the control is already
 * operating or no project is open. The layout is refreshed only when deleteVP reports success.
 */
package app.belvatec;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.newstudio_code.mt.NewTrackControl;

public final class VolPointClickListener implements View.OnClickListener {

	public final int action;

	public final int startIndex;

	public final int endIndex;

	public final RMVolPointDisInfo pointInfo;

	public final PopupWindow popup;

	public final FrameLayout layout;

	public VolPointClickListener(final FrameLayout layout, final int startIndex, final int endIndex, final RMVolPointDisInfo pointInfo, final PopupWindow popup, final int action) {
		this.action = action;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.pointInfo = pointInfo;
		this.popup = popup;
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		switch(action) {
			case 0:
				// For action 0 the layout must be a NewTrackControl, or the cast throws.
				NewTrackControl control = (NewTrackControl) layout;
				int startIndex = this.startIndex;
				int endIndex = this.endIndex;
				RMVolPointDisInfo pointInfo = this.pointInfo;

				if (!control.isOperating()) {
					RMPrj rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
					if (rmPrj != null) {
						// The operating flag is raised only for the span of deleteVP and is
						// cleared before any refresh.
						control.setInOperate(Boolean.valueOf(true));

						boolean flag = rmPrj.deleteVP(startIndex, endIndex, pointInfo.nVPIndex);

						control.setInOperate(Boolean.valueOf(false));
						if (flag) {
							control.refreshLayout();
						}

					}
				}
				// The popup closes whether or not anything was deleted.
				popup.dismiss();
				return;
			default:
				// For other codes the layout must be an MTTrackControl; edit mode 8 is set and
				// cleared around the delete.
				MTTrackControl control2 = (MTTrackControl) layout;
				int startIndex2 = this.startIndex;
				int endIndex2 = this.endIndex;
				RMVolPointDisInfo pointInfo2 = this.pointInfo;

				if (!control2.getInOperate()) {
					RMPrj rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
					if (rmPrj != null) {
						control2.setEditMode(8);

						boolean flag = rmPrj.deleteVP(startIndex2, endIndex2, pointInfo2.nVPIndex);

						control2.clearEditMode(8);
						if (flag) {
							control2.refreshLayout();
						}
					}
				}
				popup.dismiss();
				return;
		}
	}
}
