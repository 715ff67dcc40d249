/*
 * Reacts to a compound button's check change according to the mode fixed at construction. Modes 2
 * and 3 store the checked state under isMTLoopPlay in the shared settings, modes 0 and 1 do
 * nothing, and any other mode passes it to setEnableExportAuMarker.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.tasks.PreferenceWriter;
import com.midatia.ezaudiocut_mt_android.ui.setting.LoginActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;

public final class LoopPlayCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final int mode;

	/**
	 * The activity argument is not kept; this constructor only selects mode 1, whose changes are
	 * ignored.
	 */
	public LoopPlayCheckListener(LoginActivity activity) {
		mode = 1;
	}

	private final void applyCheck(CompoundButton button, boolean isChecked) {
	}

	private final void applyUncheck(CompoundButton button, boolean isChecked) {
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (mode) {
			case 0:
			case 1:
				break;

			case 2:
				// Modes 2 and 3 act alike; the break here and the return below both end the
				// method.
				PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "isMTLoopPlay", isChecked);
				break;

			case 3:
				PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "isMTLoopPlay", isChecked);
				return;

			default:
				SettingsStore.sInstance.setEnableExportAuMarker(isChecked);
				break;
		}
	}

	public LoopPlayCheckListener(int mode) {
		this.mode = mode;
	}

}
