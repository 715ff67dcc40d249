/*
 * Drives the shared track view in range-selection mode for the app's current project and responds
 * to editing callbacks. Every position change goes through seekTo, which clamps the sample to the
 * project's start and end, stores it as the project's head cursor, recenters the view, refreshes
 * the cache model and redraws. When no project is open, seekTo and onReset do nothing. onResult
 * prepares the view for a track and installs a NoiseCallbackAdapter that wraps the given
 * dispatcher as its delegate.
 */
package com.midatia.newstudio_code.st;

import android.content.Context;
import android.util.AttributeSet;

import app.audio.ui.TaskDispatcher;

import app.melmeno.NoiseCallbackAdapter;
import app.melmeno.TrackEditCallback;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

public final class AURangeSelectionTrackControl extends NewSTTrackControl implements TrackEditCallback {
    public AURangeSelectionTrackControl(Context context) {
        super(context);
    }

    public AURangeSelectionTrackControl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AURangeSelectionTrackControl(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public AURangeSelectionTrackControl(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    // Moves the head cursor, kept within the project's range
    public final void seekTo(long trimStartSample) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) {
            return;
        }
        // Example: for a project from 1000 to 5000, a request of 7000 becomes 5000 and a request
        // of 200 becomes 1000.
        trimStartSample = Math.max(prj.getPrjStart(), Math.min(trimStartSample, prj.getPrjEnd()));
        prj.setHeadCursorPos(trimStartSample);
        this.setHeadCursorWithCenterModel(trimStartSample);
        this.refreshCacheModel();
        this.invalidateViews();
    }

    @Override
    public final void centerOnSample(long sample) {
        this.seekTo(sample);
    }

    @Override
    public final void onOperateEnd() {
        // Only the cache and the drawing are refreshed; the cursor stays where it was.
        this.refreshCacheModel();
        this.invalidateViews();
    }

    @Override
    public final void onReset() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) {
            return;
        }
        // A reset moves the cursor back to the project start.
        this.seekTo(prj.getPrjStart());
    }

    @Override
    public final void onLengthChanged(long offset) {
        // The offset is treated as a sample position and clamped like any other seek.
        this.seekTo(offset);
    }

    @Override
    public final void onResult(int track, TaskDispatcher taskDispatcher) {
        // The mode and the track are set before the view is marked ready and given its delegate.
        this.setRangeSelectionMode(true);
        this.setTrack(track);
        this.setInteractionReady(true);
        this.setDelegate(new NoiseCallbackAdapter(2, taskDispatcher));
    }
}
