/*
 * Connects a timeline view to an MTTrackControl. It converts between samples and pixels using
 * samplesPerDip and the page start, reports track length and page bounds, and moves the head
 * cursor when the timeline is scrolled. Cursor moves happen only in edit mode 9 and never while
 * recording. A scroll start calls clearEditMode(9) after moving, and a drag end calls
 * setEditMode(9) again. It also sets per-track volume and routes track actions to vol/pan, solo or
 * reset.
 */
package app.bravinix;

import android.content.Intent;

import app.projectopen.RecordingController;
import app.util.DensityUtil;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;

/**
 * MT轨道的时间线回调
 */
public final class MTTrackTimeLineCallback implements TimeLineCallback
{
    public final MTTrackControl control;

    public MTTrackTimeLineCallback(MTTrackControl control)
    {
        this.control = control;
    }

    @Override
    public float getCursorPosition(final TimeLineView timeLineView)
    {
        // Samples from the page start, divided by samplesPerDip, give dips, which are then
        // converted to pixels. Example: head 48000, page begin 44100, samplesPerDip 100 gives 39
        // dip.
        return DensityUtil.dpToPx((this.control.getHeadCursorPos() - this.control.getPageBegin()) / this.control.samplesPerDip, this.control.getContext());
    }

    @Override
    public void onScrollMove(final TimeLineView timeLineView, final float x)
    {
        if (this.control.inRecord)
        {
            return;
        }
        if (EZAudioCutMTAPP.instance.projectManager.editMode == 9)
        {
            this.action(timeLineView, x);
        }
    }

    @Override
    public long getTrackLength()
    {
        return this.control.getTrackLen();
    }

    public void setVolume(final int track, final float volume)
    {
        final RecordingController projectManager = EZAudioCutMTAPP.instance.projectManager;
        if (projectManager != null)
        {
            final RMVolPanInfo volPanInfo = projectManager.getVolPanInfo();
            // Ignores a missing vol/pan info and any track outside 0 to trackCount-1. On success
            // it broadcasts TRACK_PAN_VOLUME_CHANGE and redraws the waveform.
            if (volPanInfo != null && track >= 0 && track < volPanInfo.getTrackCount())
            {
                volPanInfo.setTrackVolume(track, volume);
                final MTTrackControl control = this.control;
                final Intent intent = new Intent("TRACK_PAN_VOLUME_CHANGE");
                control.getContext().sendBroadcast(intent);
                this.control.wavView.invalidate();
            }
        }
    }

    public void onTrackAction(final int track, final int action)
    {
        // Action 0 toggles vol/pan, 1 toggles solo and 2 resets vol/pan; any other value does
        // nothing.
        if (action == 0)
        {
            this.control.toggleVolPan(track);
        }
        else if (action == 1)
        {
            this.control.toggleSolo(track);
        }
        else if (action == 2)
        {
            this.control.resetVolPan(track);
        }
    }

    @Override
    public void onScrollStart(final TimeLineView timeLineView, final float x)
    {
        if (this.control.inRecord)
        {
            return;
        }
        if (EZAudioCutMTAPP.instance.projectManager.editMode == 9)
        {
            this.action(timeLineView, x);
            // Runs after the move; onDragEnd calls setEditMode(9) again.
            this.control.clearEditMode(9);
        }
    }

    @Override
    public float getMinValue(final TimeLineView timeLineView)
    {
        return -1000.0f;
    }

    @Override
    public long getPageRange()
    {
        return this.control.getPageRange();
    }

    @Override
    public long getPageBegin()
    {
        return this.control.getPageBegin();
    }

    @Override
    public void onDragEnd(final TimeLineView timeLineView, final float x)
    {
        if (this.control.inRecord)
        {
            return;
        }
        this.control.setEditMode(9);
    }

    @Override
    public float getLowerBound(final TimeLineView timeLineView)
    {
        return -1000.0f;
    }

    public void action(final TimeLineView timeLineView, final float x)
    {
        // x is clamped to between 0 and the track end in pixels, turned into samples past the page
        // start, then clamped again to between 0 and the track length. Example: samplesPerDip 100,
        // page begin 10000, x worth 50 dip gives a cursor at 15000.
        final float maxX = DensityUtil.dpToPx(this.control.getTrackLen() / this.control.samplesPerDip, this.control.getContext());
        final float max = Math.max(0.0f, x);
        final float pageBegin = this.control.getPageBegin();
        final MTTrackControl control = this.control;
        final MTTrackControl control2 = this.control;
        control.setHeadCursorPos((long)Math.min(Math.max(0.0f, pageBegin + control.samplesPerDip * DensityUtil.pxToDip(Math.min(maxX, max), control2.getContext())), this.control.getTrackLen()));
        // The toolbar refresh and redraw follow, so the time and the cursor show the new position.
        this.control.sendRefreshToolbar();
        this.control.invalidateViews();
    }
}
