/*
 * Both handlers follow one path: read the project's mixer info, take the track index from the
 * slider's tag, check it against the track count, store the new value, update the strip's label
 * and broadcast the change. A missing mixer info, a non-Integer tag or an out-of-range index ends
 * the call before anything is stored or sent.
 */
package mixer;

import android.content.Intent;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMPannerSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolumeSliderView;
import com.midatia.newstudio_code.mt.pan.NewMiniPanExpandedView;

import app.launcher.AppLauncher;

/**
 * Moves a track's volume or pan from the sliders of its mixer strip: the track index is the
 * slider's tag. The new value goes into the project's mixer state, the strip's label follows, and
 * TRACK_PAN_VOLUME_CHANGE tells the player.
 */
public final class PanChangeListener {
    public final NewMiniPanExpandedView cell;

    public PanChangeListener(NewMiniPanExpandedView cell) {
        this.cell = cell;
    }

    /** {@code progress} is the volume slider's position (0..1). */
    public void onVolumeChanged(RMVolumeSliderView slider, float progress) {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        Object tag = slider.getTag();
        if (info == null || !(tag instanceof Integer)) {
            return;
        }
        int track = (Integer) tag;
        // For example, with 4 tracks a tag of 3 is accepted, while 4 or -1 is dropped.
        if (track < 0 || track >= info.getTrackCount()) {
            return;
        }
        // The slider position becomes decibels through AppLauncher.toDecibels; the stored value
        // and the label both get the decibel figure, not the raw position.
        float db = AppLauncher.toDecibels(progress);
        info.setTrackVolume(track, db);
        cell.setVolGainDB(db);
        cell.getContext().sendBroadcast(new Intent("TRACK_PAN_VOLUME_CHANGE"));
    }

    /** {@code value} is the pan, -1 (left) to 1 (right). */
    public void onPanChanged(RMPannerSliderView slider, float value) {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        Object tag = slider.getTag();
        if (info == null || !(tag instanceof Integer)) {
            return;
        }
        int track = (Integer) tag;
        if (track < 0 || track >= info.getTrackCount()) {
            return;
        }
        // Pan is stored as given, without conversion.
        info.setTrackPan(track, value);
        cell.setPannerValue(value);
        cell.getContext().sendBroadcast(new Intent("TRACK_PAN_VOLUME_CHANGE"));
    }
}
