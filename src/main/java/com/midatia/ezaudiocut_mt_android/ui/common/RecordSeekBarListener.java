/*
 * Routes SeekBar callbacks to one of several views or dialogs, chosen by type at construction, and
 * does the work each target needs. For the two players, progress is read on a 0-1000 scale as a
 * fraction of the audio duration. The latency slider takes progress as milliseconds and forwards
 * every event to its own listener. The monitor and settings views save the slider's delay when a
 * drag ends. Starting a drag marks a player target as dragging, and onStopTrackingTouch clears
 * that mark after seeking.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.setting.EditSettingView;
import app.tasks.PreferenceWriter;
import recorder.service.AudioPlaybackHolder;
import app.audioselect.AudioSelectDialog;

/**
 * type selects what target is. 0 is MiniFilePlayer, 1 RMTimeMSSlider, 2 RMMonitorView, 3
 * AudioSelectDialog and 4 BraviNixActivity. Any other value is treated as EditSettingView when
 * tracking stops.
 */
public final class RecordSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int type;
    /**
     * Stored as KeyEvent.Callback and cast in each handler to the class that type selects; a
     * mismatch throws ClassCastException when the first callback arrives.
     */
    public final KeyEvent.Callback target;

    public RecordSeekBarListener(KeyEvent.Callback callback, int type) {
        this.type = type;
        target = callback;
    }

    private final void skipProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    private final void skipProgressUpdate(SeekBar seekBar, int progress, boolean fromUser) {}

    private final void skipStartTracking(SeekBar seekBar) {}

    private final void skipStartTouch(SeekBar seekBar) {}

    private final void skipStopTracking(SeekBar seekBar) {}

    private final void skipStopTouch(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int i = type;
        KeyEvent.Callback target = this.target;
        switch (i) {
            case 0:
                {
                    MiniFilePlayer player = (MiniFilePlayer) target;
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    // Without a MediaPlayer the move is ignored. With one, a 120000 ms track at
                    // progress 250 moves to 30000 ms.
                    if (mediaPlayer != null) {
                        player.updatePosition((long) (mediaPlayer.getDuration() * (progress / 1000.0F)));
                    }
                    return;
                }
            case 1:
                {
                    RMTimeMSSlider slider = (RMTimeMSSlider) target;
                    // Only user moves update ms and the label; for example, progress 35 shows the
                    // latency string followed by ":35ms". Changes made in code are still forwarded
                    // to the slider's listener.
                    if (fromUser) {
                        slider.ms = progress;
                        if (slider.valueLabel != null) {
                            String label = slider.getContext().getString(R.string.Device_Rec_Latency) + ":";
                            String text = label + progress + "ms";
                            slider.valueLabel.setText(text);
                        }
                    }
                    SeekBar.OnSeekBarChangeListener listener = slider.listener;
                    if (listener != null) {
                        listener.onProgressChanged(seekBar, progress, fromUser);
                    }
                    return;
                }
            case 2:
                break;
            case 3:
                {
                    AudioSelectDialog dialog = (AudioSelectDialog) target;
                    // audioModel must be set, because its duration is read without a null check;
                    // for example, 60000 ms at progress 500 gives 30000.
                    dialog.updatePosition((long) (dialog.audioModel.getDuration() * progress / 1000.0F));
                    break;
                }
            // Progress is scaled by 100 here, so 40 gives a dip height of 0.4.
            case 4:
                ((BraviNixActivity) target).trackControl.setTrackDipHeightProgress(progress / 100.0F);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Player targets are marked as dragging until onStopTrackingTouch clears the mark, the
        // latency slider forwards the event, and the other types do nothing.
        switch (type) {
            case 0:
                ((MiniFilePlayer) target).dragging = Boolean.TRUE;
                return;
            case 1:
                {
                    SeekBar.OnSeekBarChangeListener listener = ((RMTimeMSSlider) target).listener;
                    if (listener != null) {
                        listener.onStartTrackingTouch(seekBar);
                    }
                    return;
                }
            case 2:
                break;
            case 3:
                ((AudioSelectDialog) target).dragging = Boolean.TRUE;
                break;
            default:
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (type) {
            case 0:
                {
                    MiniFilePlayer player = (MiniFilePlayer) this.target;
                    // Without a MediaPlayer nothing happens, not even clearing dragging. playState
                    // 2 seeks directly. States 3 and 1 first call play with the stored path and
                    // then seek, re-reading mediaPlayer so the seek goes to whatever player play
                    // leaves in the field. Any other state only clears dragging.
                    if (player.mediaPlayer != null) {
                        int playState = player.playState;
                        if (playState == 2) {
                            // The seek position is the duration times progress/1000, truncated to
                            // an int.
                            float fraction = seekBar.getProgress() / 1000.0F;
                            int position = (int) (player.mediaPlayer.getDuration() * fraction);
                            player.mediaPlayer.seekTo(position);
                        } else if (playState == 3 || playState == 1) {
                            player.play(player.filePath);
                            float fraction = seekBar.getProgress() / 1000.0F;
                            int position = (int) (player.mediaPlayer.getDuration() * fraction);
                            player.mediaPlayer.seekTo(position);
                        }
                        player.dragging = Boolean.FALSE;
                    }
                    return;
                }
            case 1:
                {
                    SeekBar.OnSeekBarChangeListener listener = ((RMTimeMSSlider) this.target).listener;
                    if (listener != null) {
                        listener.onStopTrackingTouch(seekBar);
                    }
                    return;
                }
            case 2:
                {
                    // The delay comes from the monitor's slider. DeviceRecSystemHasSetting is set
                    // to true the first time a non-zero delay is saved, and a zero delay leaves it
                    // unchanged.
                    int offsetMs = ((RMMonitorView) this.target).micSettingView.timeSlider.getMS();
                    SettingsStore.sInstance.setDeviceRecSystemDelayMS(offsetMs);
                    if (!((SharedPreferences) SettingsStore.sInstance.preferences)
                            .getBoolean("DeviceRecSystemHasSetting", false) && offsetMs != 0) {
                        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences,
                                "DeviceRecSystemHasSetting", true);
                    }
                    return;
                }
            case 3:
                {
                    AudioSelectDialog dialog = (AudioSelectDialog) this.target;
                    AudioPlaybackHolder holder = dialog.playbackHolder;
                    // Unlike case 0, dragging is cleared even when there is no playback holder; a
                    // missing player inside the holder skips only the seek.
                    if (holder != null) {
                        int playState = holder.state;
                        if (playState == 2) {
                            float fraction = seekBar.getProgress() / 1000.0F;
                            int position = (int) (dialog.audioModel.getDuration() * fraction);
                            MediaPlayer player = dialog.playbackHolder.player;
                            if (player != null) {
                                player.seekTo(position);
                            }
                        } else if (playState == 3 || playState == 1) {
                            // play runs before the seek, and the player is read from the holder
                            // again afterwards.
                            dialog.play();
                            float fraction = seekBar.getProgress() / 1000.0F;
                            int position = (int) (dialog.audioModel.getDuration() * fraction);
                            MediaPlayer player = dialog.playbackHolder.player;
                            if (player != null) {
                                player.seekTo(position);
                            }
                        }
                    }
                    dialog.dragging = Boolean.FALSE;
                    return;
                }
            // type 4 has nothing to do when a drag ends.
            case 4:
                break;
            default:
                {
                    // Saves the delay the same way as the monitor case, but reads the slider
                    // through micView.
                    int offsetMs = ((EditSettingView) this.target).micView.timeSlider.getMS();
                    SettingsStore.sInstance.setDeviceRecSystemDelayMS(offsetMs);
                    if (!((SharedPreferences) SettingsStore.sInstance.preferences)
                            .getBoolean("DeviceRecSystemHasSetting", false) && offsetMs != 0) {
                        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences,
                                "DeviceRecSystemHasSetting", true);
                    }
                    break;
                }
        }
    }
}
