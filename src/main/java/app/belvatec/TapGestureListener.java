/*
 * Gesture listener for the two multitrack views, NewMTTrackView in mode 0 and MTTrackView
 * otherwise. It moves the detector layout's origin to the point of a confirmed single tap.
 */
package app.belvatec;

import android.graphics.Point;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackView;
import com.midatia.newstudio_code.mt.NewMTTrackView;

public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final int mode;
    public final FrameLayout layout;

    public TapGestureListener(FrameLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        switch (mode) {
            case 0: return true;
            default: return true;
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        switch (mode) {
            case 0: {
                Log.d("Gesture", "单击被确认");
                NewMTTrackView view = (NewMTTrackView) layout;
                if (view.detect.layout != null) {
                    // Coordinates are truncated to whole pixels. If the detector has no layout
                    // attached, nothing moves, but the tap is still reported as handled.
                    Point point = new Point((int) e.getX(), (int) e.getY());
                    view.detect.layout.setOrigin(point);
                }
                break;
            }
            default: {
                Log.d("Gesture", "单击被确认");
                MTTrackView view = (MTTrackView) layout;
                if (view.detector.layout != null) {
                    Point point = new Point((int) e.getX(), (int) e.getY());
                    view.detector.layout.setOrigin(point);
                }
                break;
            }
        }
        return true;
    }
}
