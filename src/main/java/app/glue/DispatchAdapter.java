/*
 * Bundles several unrelated callbacks into one class, where kind picks the role an instance plays
 * and owner is the object that role works on. Each method assumes it is called only on an instance
 * of a matching kind, because it casts owner without checking; a wrong kind ends in a
 * ClassCastException. The callbacks read and write fields of their owner directly: the detector
 * and wave view of a track view, the scale and scroll flags of the newer track control, or the
 * effect panel of the edit activity.
 */
package app.glue;

import android.app.AlertDialog;
import android.graphics.Point;
import android.os.SystemClock;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackView;
import com.midatia.newstudio_android_cn.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollEventListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.newstudio_code.st.NewSTTrackControl;
import com.midatia.newstudio_code.st.NewSTTrackView;
import com.midatia.newstudio_code.st.STEditActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import app.audio.processing.BpmListener;
import app.bravinix.PointListener;
import app.editor.EditActivityCallbacks;
import app.json.ObjectFactory;
import app.melmeno.TrackControlDelegate;
import app.melmeno.WaveTouchHelper;
import app.util.DensityUtil;

/**
 * Small adapters chosen by kind:
 * 5 the overview strip's delegate for the older single-track control (owner STTrackControl);
 * 6 the result of a marker hit test (owner: whether the hit was on an edge; target: the marker);
 * 7, 12 the long-press receivers of the older and the newer single-track view: the press point,
 * moved into waveform coordinates, goes to the hit-test host;
 * 9, 10 object constructors for the JSON reader (owner: the class, or its no-argument constructor);
 * 11 the scroll listener of the newer single-track wave (owner NewSTTrackControl);
 * 13 the BPM result of the single-track editor's effect panel (owner EditActivityCallbacks);
 * 21 the export settings screen behind its view.
 */
public final class DispatchAdapter implements TrackControlDelegate, PointListener, ScrollEventListener, BpmListener, ObjectFactory {
    /**
     * Selects the role; see the class comment for the kinds each method serves.
     */
    public final int kind;
    public final Object owner;
    /**
     * Not set by the constructor; for kind 6 it is assigned afterwards and holds the hit marker.
     */
    public Object target;

    public DispatchAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /** Kind 5: samples shown per dp of the overview strip (at least 1). */
    public final long getSamplesPerDp() {
        STTrackControl control = (STTrackControl) owner;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        // No open project counts as zero samples, so the result falls to the floor of 1.
        long total = prj == null ? 0L : prj.getPrjLen();
        // Width in dp, 0 while the strip view is absent.
        int widthDp = control.mapView == null ? 0 : DensityUtil.pxToDipInt(control.mapView.getWidth(), control.getContext());
        // Both floors keep the division defined and the result positive. 44100 samples over 0 dp
        // gives 44100 / 1 = 44100; 1000 samples over 2000 dp gives 0, which is raised to 1.
        return Math.max(1L, total / Math.max(1, widthDp));
    }

    @Override
    public void onPointChanged(Point point) {
        WaveTouchHelper helper;
        Point offset;
        // Kind 7 is the older view; every other kind is read as the newer view, whose fields have
        // the same names.
        if (kind == 7) {
            STTrackView view = (STTrackView) owner;
            helper = view.detect;
            offset = view.getWavView() == null ? null : view.getWavView().getWavOffset();
        } else {
            NewSTTrackView view = (NewSTTrackView) owner;
            helper = view.detect;
            offset = view.getWavView() == null ? null : view.getWavView().getWavOffset();
        }
        // Without a detector or its host nothing can receive the press, so it is dropped.
        if (helper == null || helper.host == null) {
            return;
        }
        // Copies the point so the caller's object is not shifted by the offset below.
        Point p = new Point(point);
        if (offset != null) {
            // Moves the point from view coordinates into waveform coordinates: (50, 20) with
            // offset (300, 0) becomes (350, 20).
            p.offset(offset.x, offset.y);
        }
        helper.host.onLongPress(p);
    }

    @Override
    public void onBpmDetected(int leftBpm, int rightBpm) {
        // Kind 13: the owner holds the single-track edit activity.
        STEditActivity activity = ((EditActivityCallbacks) owner).activity;
        // The result can arrive after the screen has started closing; nothing is shown on a
        // finishing or destroyed activity.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Channels that agree within 2 BPM and reach at least 10 BPM count as a result. For 120
        // and 121 the source BPM becomes 120, the left value.
        if (Math.abs(leftBpm - rightBpm) <= 2 && leftBpm >= 10) {
            if (activity.fxSettingView != null) {
                activity.fxSettingView.pitchView.setSrcBPM(leftBpm);
                activity.fxSettingView.pitchView.refresh(true);
            }
            return;
        }
        // Otherwise a dialog explains the failure. Channels that are close but below 10 BPM get
        // bpm_deteact_failed; channels more than 2 apart get bpm_deteact_l_r_equal.
        int msg = Math.abs(leftBpm - rightBpm) <= 2 ? R.string.bpm_deteact_failed : R.string.bpm_deteact_l_r_equal;
        new AlertDialog.Builder(activity).setTitle(msg).setNegativeButton(R.string.ok, null).create().show();
    }

    /** Kinds 9 and 10: a new instance for the JSON reader. */
    public Object construct() {
        try {
            // Kind 10: owner is a no-argument Constructor, invoked reflectively.
            if (kind == 10) {
                return ((Constructor) owner).newInstance();
            }
            // Other kinds (9): owner is a Class. sun.misc.Unsafe.allocateInstance creates the
            // object without running any constructor, so its fields keep default values until the
            // reader fills them.
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field f = unsafeClass.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            return unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, owner);
        } catch (Exception e) {
            // Any reflective failure, including a missing Unsafe or a constructor that throws,
            // surfaces as one unchecked exception that names the owner.
            throw new RuntimeException("Unable to create an instance of " + owner, e);
        }
    }

    /**
     * Kind 11: the newer single-track wave's scroll. The page begins at the scrolled x; a user's
     * scroll or zoom puts the head cursor under the view's centre, and the toolbar and time are
     * refreshed at most every 80 ms.
     */
    @Override
    public void onScroll(double x, double y, ScrollReason reason) {
        NewSTTrackControl control = (NewSTTrackControl) owner;
        // Converts the scrolled x to a page start through the control's scale, rounded: x 250.4 at
        // scale 2 gives 500.8, rounded to 501.
        control.setPageBegin(Math.round(control.scale * x));
        // Programmatic scrolls only move the page; the cursor and the throttled refresh follow
        // user gestures alone.
        if (reason == ScrollReason.USER_DRAG || reason == ScrollReason.USER_DECELERATION || reason == ScrollReason.USER_ZOOM) {
            // The cursor goes to the x under the centre: x 400 with a view 360 dip wide puts it at
            // 580.
            control.setHeadCursorFromX((float) (x + NewSTTrackControl.trackViewWidthDipOf(control) / 2.0));
            // Marks that a refresh is wanted even when one is already queued.
            control.scrollRequested = true;
            // While a refresh is queued, later scrolls only set the request flag and queue nothing
            // more.
            if (!control.scrollPending) {
                control.scrollPending = true;
                // The delay is what remains of 80 ms since pendingPos, an uptime in ms. After 30
                // ms the wait is 50 ms; after more than 80 ms the refresh runs at once.
                control.mainHandler.postDelayed(control.scrollRunnable, Math.max(0L, 80L - (SystemClock.uptimeMillis() - control.pendingPos)));
            }
        }
        // Redraws on every scroll, programmatic ones included, apart from the throttled refresh.
        control.invalidateViews();
    }
}
