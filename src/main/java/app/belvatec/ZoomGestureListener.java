/*
 * Forwards pinch gestures to four kinds of track view: NewMTTrackView in mode 0, MTTrackView in
 * mode 1, STTrackView in mode 2 and NewSTTrackView in any other mode. Each callback passes the
 * focus x, a scale factor and a phase code to the view's layout through scrollTo or to its host
 * through applyDrag. The phase code is 0 at begin, 1 while scaling and 2 at the end. Every branch
 * skips the call when the view's detector or its target is null.
 */
package app.belvatec;

import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackView;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackView;
import com.midatia.newstudio_code.mt.NewMTTrackView;
import com.midatia.newstudio_code.st.NewSTTrackView;

public final class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final int mode;
    public final FrameLayout layout;

    public ZoomGestureListener(FrameLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Mode 0 and the default pass a fixed factor of 1.0 at begin and at end, while modes 1 and
        // 2 pass the detector's factor in every phase.
        switch (mode) {
            case 0: {
                NewMTTrackView view = (NewMTTrackView) layout;
                int state = NewMTTrackView.MODE_NONE;
                if (view.detect != null && view.detect.layout != null) {
                    view.detect.layout.scrollTo(detector.getFocusX(), 1.0f, 0);
                }
                break;
            }
            case 1: {
                MTTrackView view = (MTTrackView) layout;
                int state = MTTrackView.NONE;
                if (view.detector != null && view.detector.layout != null) {
                    view.detector.layout.scrollTo(detector.getFocusX(), detector.getScaleFactor(), 0);
                }
                break;
            }
            case 2: {
                STTrackView view = (STTrackView) layout;
                int state = STTrackView.STATE_NONE;
                if (view.detect != null && view.detect.host != null) {
                    view.detect.host.applyDrag(detector.getFocusX(), detector.getScaleFactor(), 0);
                }
                break;
            }
            default: {
                NewSTTrackView view = (NewSTTrackView) layout;
                int state = NewSTTrackView.DEFAULT_STATE;
                if (view.detect != null && view.detect.host != null) {
                    view.detect.host.applyDrag(detector.getFocusX(), 1.0f, 0);
                }
                break;
            }
        }
        // Returning true tells the detector to keep recognizing this gesture, so onScale and
        // onScaleEnd follow.
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        switch (mode) {
            case 0: {
                NewMTTrackView view = (NewMTTrackView) layout;
                if (view.detect != null && view.detect.layout != null) {
                    // Each onScale forwards the factor for that step. For example, fingers
                    // spreading about five percent since the last handled event give roughly 1.05,
                    // because returning true below resets the detector's baseline.
                    view.detect.layout.scrollTo(detector.getFocusX(), detector.getScaleFactor(), 1);
                }
                break;
            }
            case 1: {
                MTTrackView view = (MTTrackView) layout;
                if (view.detector != null && view.detector.layout != null) {
                    view.detector.layout.scrollTo(detector.getFocusX(), detector.getScaleFactor(), 1);
                }
                break;
            }
            case 2: {
                STTrackView view = (STTrackView) layout;
                if (view.detect != null && view.detect.host != null) {
                    view.detect.host.applyDrag(detector.getFocusX(), detector.getScaleFactor(), 1);
                }
                break;
            }
            default: {
                NewSTTrackView view = (NewSTTrackView) layout;
                if (view.detect != null && view.detect.host != null) {
                    view.detect.host.applyDrag(detector.getFocusX(), detector.getScaleFactor(), 1);
                }
                break;
            }
        }
        // Returning true marks the event as used, so the next factor is measured from this event
        // instead of building up from the gesture's start.
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        switch (mode) {
            case 0: {
                NewMTTrackView view = (NewMTTrackView) layout;
                if (view.detect != null && view.detect.layout != null) {
                    view.detect.layout.scrollTo(detector.getFocusX(), 1.0f, 2);
                }
                break;
            }
            case 1: {
                MTTrackView view = (MTTrackView) layout;
                if (view.detector != null && view.detector.layout != null) {
                    view.detector.layout.scrollTo(detector.getFocusX(), detector.getScaleFactor(), 2);
                }
                break;
            }
            case 2: {
                STTrackView view = (STTrackView) layout;
                if (view.detect != null && view.detect.host != null) {
                    view.detect.host.applyDrag(detector.getFocusX(), detector.getScaleFactor(), 2);
                }
                break;
            }
            default: {
                NewSTTrackView view = (NewSTTrackView) layout;
                if (view.detect != null && view.detect.host != null) {
                    // The default mode ends with 1.0 as it began, so for NewSTTrackView only the
                    // onScale calls carry the measured factor.
                    view.detect.host.applyDrag(detector.getFocusX(), 1.0f, 2);
                }
                break;
            }
        }
    }
}
