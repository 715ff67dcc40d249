/*
 * Applies radio-group choices in the export dialog: mode 0 selects the audio format, mode 1 the
 * channel count, and any other mode the quality. Each branch writes the choice into the dialog's
 * fields and then redraws the parts that depend on it. Only the channel branch also persists the
 * choice and rebuilds the preset lists.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.SharedPreferences;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.AudioQuality;
import app.projectopen.AdvanceVersionChecker;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import app.helpers.IntentFactory;

public final class ExportOptionListener implements RadioGroup.OnCheckedChangeListener {

	public final ExportDialog dialog;

	public final int mode;

	public ExportOptionListener(ExportDialog dialog, int callbackMode) {
		this.mode = callbackMode;
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (mode) {
			case 0:
				// An id outside the four format buttons leaves format unchanged, but the page is
				// still toggled and refreshed.
				if (checkedId == R.id.aacID) {
					this.dialog.format = AudioFormat.AAC;
				}
				else if (checkedId == R.id.wavID) {
					this.dialog.format = AudioFormat.WAV;
				}
				else if (checkedId == R.id.mp3ID) {
					this.dialog.format = AudioFormat.MP3;
				}
				else if (checkedId == R.id.flacID) {
					this.dialog.format = AudioFormat.FLAC;
				}

				this.dialog.togglePage();
				this.dialog.updateMoreQualityPanel();
				this.dialog.updateDetail();
				return;

			case 1:
				// Any id other than mono means stereo, so channelCount here is always 1 or 2.
				if (checkedId == R.id.monoID) {
					this.dialog.channelCount = 1;
				}
				else {
					this.dialog.channelCount = 2;
				}

				AudioConfig config = this.dialog.customSetting;
				int channels = this.dialog.channelCount;
				config.channels = channels;
				// Only mono or stereo is stored; anything else falls back to stereo
				int storedChannels = channels >= 1 && channels <= 2 ? channels : 2;
				IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "ExportAudioChannel", storedChannels);
				// The preset lists are rebuilt for the new channel count before the page is
				// redrawn, so the displayed presets match it.
				this.dialog.lossyList = AudioConfig.createMp3Configs(this.dialog.channelCount);
				this.dialog.losslessList = AudioConfig.createWavConfigs(this.dialog.channelCount);
				this.dialog.togglePage();
				this.dialog.updateMoreQualityPanel();
				this.dialog.updateDetail();
				return;

			default:
				if (checkedId == R.id.ultraHighID) {
					// Without the advance version, quality keeps its previous value;
					// checkSelections is called and a short toast explains the restriction.
					if (AdvanceVersionChecker.isAdvanceVersion()) {
						this.dialog.quality = AudioQuality.UltraHigh;
					} else {
						this.dialog.checkSelections();
						Toast.makeText(this.dialog.getContext(), this.dialog.getContext().getString(R.string.only_advance_version_set_ex_high), Toast.LENGTH_SHORT).show();
					}
				}
				else if (checkedId == R.id.highID) {
					this.dialog.quality = AudioQuality.High;
				}
				else if (checkedId == R.id.medium) {
					this.dialog.quality = AudioQuality.Medium;
				}
				else if (checkedId == R.id.lowID) {
					this.dialog.quality = AudioQuality.Low;
				}
				else if (checkedId == R.id.low2ID) {
					this.dialog.quality = AudioQuality.Low2;
				}

				// Detail is updated even when the ultra-high choice was refused.
				this.dialog.updateDetail();
		}
	}

}
