/*
 * Tracks one touch sequence. ACTION_DOWN records the point and posts a delayed runnable on the
 * main looper. Moving past density pixels, a second pointer, up or cancel removes that runnable.
 * If it survives the long-press timeout, it clears pending and hands a copy of the down point to
 * the listener. pending and downPoint are shared between handleTouchEvent and the posted runnable.
 */
package app.touch;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.bravinix.PointListener;

/**
 * Watches the touch events a view passes in and reports a long press at the down point: the
 * finger went down and stayed within {@link #density} pixels for the long-press timeout.
 */
public final class LongPressHandler {
    /** Movement slop in pixels; the application sets it to 2 dp at start. */
    public static float density = 4.0F;

    public final PointListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Point downPoint = new Point();
    public boolean pending;

    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            pending = false;
            // A copy is passed so that a later down, which overwrites downPoint, cannot change the
            // point the listener holds.
            listener.onPointChanged(new Point(downPoint));
        }
    };

    public LongPressHandler(PointListener listener) {
        this.listener = listener;
    }

    public final void handleTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling first drops any runnable left from an earlier down, so at most one is
                // ever posted.
                cancel();
                // Coordinates are truncated to ints here, while the slop test below compares them
                // with the raw float positions.
                downPoint.set((int) ev.getX(), (int) ev.getY());
                pending = true;
                handler.postDelayed(fire, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Slop is tested per axis. With density 4 and a down at (100,100), a move to
                // (104.5,100) cancels, but a move to (104,103) does not.
                if (pending && (Math.abs(ev.getX() - downPoint.x) > density
                        || Math.abs(ev.getY() - downPoint.y) > density)) {
                    cancel();
                }
                break;
            // A second finger ends the gesture, just as lifting or cancelling does.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
                break;
        }
    }

    public final void cancel() {
        pending = false;
        handler.removeCallbacks(fire);
    }
}
