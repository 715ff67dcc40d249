/*
 * Reacts to a track view callback by stopping the range preview of the NoiseRangeSelectionActivity
 * held as the dispatcher's target, then redrawing its waveform. Press and release events are
 * ignored.
 */
package app.melmeno;

import app.audio.ui.TaskDispatcher;
import app.editor.TrackEventListener;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;

/** Callback that stops the preview of the owning activity and refreshes its waveform. */
public final class NoiseCallbackAdapter implements TrackViewCallback, TrackEventListener {
    public NoiseCallbackAdapter(int kind, TaskDispatcher dispatcher) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }
    public final int kind;
    public final TaskDispatcher dispatcher;
    @Override public void setScrollLock(boolean add) {
        NoiseRangeSelectionActivity activity = (NoiseRangeSelectionActivity) dispatcher.target;
        activity.stopPreview();
        // Resetting the flag lets the next preview in NoiseClickListener use the selection range
        // again instead of starting from the cursor.
        activity.selectionCleared = false;
        activity.waveView.refreshAll();
    }
    @Override public void onPress() { }
    @Override public void onRelease() { }
}
