/*
 * Handles the export dialog's buttons, with the action chosen by the mode given at construction.
 * Mode 0 flips customQuality, 1 shows the list page, 2 leaves it, and 3 or any other mode
 * dismisses the dialog.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener {

	public final ExportDialog dialog;

	public final int mode;

	public DialogClickListener(ExportDialog dialog, int callbackMode) {
		this.mode = callbackMode;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0:
				// The quality panel and detail text are redrawn after the flag changes so they
				// match it.
				this.dialog.customQuality = !this.dialog.customQuality;
				this.dialog.updateMoreQualityPanel();
				this.dialog.updateDetail();
				return;

			case 1:
				this.dialog.showingList = Boolean.TRUE;
				dialog.togglePage();
				return;

			case 2:
				this.dialog.showingList = Boolean.FALSE;
				dialog.togglePage();
				dialog.updateMoreQualityPanel();
				dialog.updateDetail();
				return;

			case 3:
				dialog.dismiss();
				return;

			default:
				dialog.dismiss();
				return;
		}
	}
	
}
