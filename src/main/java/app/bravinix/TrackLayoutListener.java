/*
 * Turns scroll offsets into the page position of one of two track views, chosen by mode. Mode 0
 * treats the layout as an MTTrackControl. It remembers the last offsets, moves the page start only
 * when x changed and no zoom is running, and syncs the pan list only when y changed through a user
 * drag or fling. Any other mode treats the layout as an STTrackControl and sets the page start
 * straight from x, unless the map view's drag mode is 2 or 3.
 */
package app.bravinix;

import android.content.Context;
import android.widget.FrameLayout;

import app.util.DensityUtil;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollEventListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;

public final class TrackLayoutListener implements ScrollEventListener
{
    public final FrameLayout layout;
    public final int mode;

    public TrackLayoutListener(final FrameLayout layout, final int mode)
    {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final void onScroll(final double scrollX, final double scrollY, final ScrollReason scrollReason)
    {
        switch (this.mode)
        {
        default:
        {
            final STTrackControl stTrackControl = (STTrackControl)layout;
            if (stTrackControl.mapView.dragMode == 2 || stTrackControl.mapView.dragMode == 3)
            {
                return;
            }
            // The offset is in dips, so the page start in samples is round(samplesPerDip *
            // scrollX). Example: samplesPerDip 100 and scrollX 12.5 give 1250.
            final long round = Math.round(stTrackControl.samplesPerDip * scrollX);
            stTrackControl.setPageBegin(round);
            stTrackControl.timeLine.invalidate();
            stTrackControl.trackWavView.invalidate();
            stTrackControl.mapView.refreshFromProject();
            break;
        }
        case 0:
        {
            final MTTrackControl mtTrackControl = (MTTrackControl)layout;
            // While pageRefreshLocked is set, the event is ignored completely and the stored
            // offsets are not updated.
            if (!mtTrackControl.pageRefreshLocked)
            {
                int xChanged;
                // A NaN stored offset means none has been recorded yet, so the axis counts as
                // changed; otherwise a change of 1e-4 or less counts as no change.
                if (Double.isNaN(mtTrackControl.pendingOffsetX))
                {
                    xChanged = 1;
                }
                else
                {
                    final boolean b = Math.abs(scrollX - mtTrackControl.pendingOffsetX) > 1.0E-4;
                    xChanged = 0;
                    if (b)
                    {
                        xChanged = 1;
                    }
                }
                int yChanged;
                if (Double.isNaN(mtTrackControl.pendingOffsetY))
                {
                    yChanged = 1;
                }
                else
                {
                    final boolean b2 = Math.abs(scrollY - mtTrackControl.pendingOffsetY) > 1.0E-4;
                    yChanged = 0;
                    if (b2)
                    {
                        yChanged = 1;
                    }
                }
                // The offsets are stored even during a zoom, so the next event compares against
                // this one.
                mtTrackControl.pendingOffsetX = scrollX;
                mtTrackControl.pendingOffsetY = scrollY;
                if (xChanged != 0 && !mtTrackControl.inZoom)
                {
                    final long round2 = Math.round(mtTrackControl.samplesPerDip * scrollX);
                    mtTrackControl.setPageBegin(round2);
                }
                // Only USER_DRAG and USER_DECELERATION move the pan list; other scroll reasons
                // leave it untouched.
                if (yChanged != 0 && (scrollReason == ScrollReason.USER_DRAG || scrollReason == ScrollReason.USER_DECELERATION))
                {
                    final MTTrackPanControl panControl = mtTrackControl.panControl;
                    // scrollY becomes pixels through the screen density, then splits into whole
                    // rows and a remainder. Example: density 2, scrollY 130, row 60 dip (120 px)
                    // gives 260 px, row 2, remainder 20, and the list is set to row 2 at top -20.
                    final float offsetPx = (int)Math.round(scrollY * DensityUtil.getDensity(mtTrackControl.getContext()));
                    DensityUtil.getDensity(panControl.getContext());
                    final int panDipheight = panControl.getPanDipheight();
                    final Context context = panControl.getContext();
                    final float rowDip = panDipheight;
                    final int row = (int)(offsetPx / DensityUtil.dpToPx(rowDip, context));
                    final int rowOffset = (int)(row * 0.0f + (offsetPx - DensityUtil.dpToPx(rowDip, panControl.getContext()) * row));
                    panControl.listView.setSelectionFromTop(row, -rowOffset);
                }
                // The waveform and timeline are redrawn on every unlocked event, even when neither
                // offset changed.
                mtTrackControl.wavView.invalidate();
                mtTrackControl.timeLineView.invalidate();
                break;
            }
            break;
        }
        }
    }
}
