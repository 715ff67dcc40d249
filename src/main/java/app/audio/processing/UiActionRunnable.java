/*
 * Runs one of several UI or cancellation actions on its payload, chosen by the action code given
 * at construction. The payload must have the type that code expects, or the cast in that branch
 * throws ClassCastException. Codes 0 to 4 each have a branch, and any other code falls to the
 * default layer attachment.
 */
package app.audio.processing;

import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.i_2;

import app.clip.listeners.ClipFragmentHolder;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import layers.LayerController;
import layers.LayerSpec;
import layout.PairHolder;
import app.duplicate.ProgressTracker;
import visibility.ViewSlot;
import visibility.VisibilityTracker;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public final class UiActionRunnable implements Runnable {
    public final int action;
    public final Object payload;

    public UiActionRunnable(int action, Object payload) {
        this.action = action;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                TempAudioFiles this_1 = (TempAudioFiles) payload;
                // The stop flag is set before the recorded worker, if any, is interrupted.
                this_1.stopped = true;
                Thread thread = this_1.worker;
                if (thread != null) {
                    thread.interrupt();
                }
                return;
            }
            case 1: {
                SeparationSession this_ = (SeparationSession) payload;
                this_.cancel();
                return;
            }
            case 2:
            {
                // After this runs, the dialog shows no cancel button and is non-cancelable; a null
                // dialog makes the branch a no-op.
                ClipProcessDelegate delegate = (ClipProcessDelegate) ((i_2) payload).d;
                ProgressDialog2 dialog = delegate.progressDialog;
                if (dialog != null) {
                    dialog.hideCancelButton();
                    delegate.progressDialog.setCancelable(false);
                }
                return;
            }
            case 3: {
                ProgressTracker uiHelper = (ProgressTracker) payload;
                // The pending count is read once, so every listener's fragment shows the same
                // value even if the counter changes during the loop.
                int pendingProgress = ((AtomicInteger) uiHelper.pendingCount).get();
                for (ClipFragmentHolder pp2 : (CopyOnWriteArraySet<ClipFragmentHolder>) uiHelper.listeners) {
                    pp2.fragment.showCopyHud(pendingProgress);
                }
                return;
            }
            case 4: {
                VisibilityTracker uiHelper = (VisibilityTracker) payload;
                // Views are shown when the active count is above 0 and set to GONE at 0 or below;
                // slots whose view is null are skipped.
                int pendingVisibility = ((AtomicInteger) uiHelper.activeCount).get();
                for (ViewSlot holder : (CopyOnWriteArraySet<ViewSlot>) uiHelper.slots) {
                    View viewChild = holder.node.view;
                    if (viewChild != null) {
                        viewChild.setVisibility(pendingVisibility > 0 ? View.VISIBLE : View.GONE);
                    }
                }
                return;
            }
            default: {
                PairHolder pairHolder = (PairHolder) payload;
                // Nothing is attached when the controller is null.
                LayerController controller = (LayerController) pairHolder.controller;
                if (controller != null) {
                    controller.attach((LayerSpec) (FrameLayout) pairHolder.layer, (FrameLayout) pairHolder.container, true);
                }
                return;
            }
        }
    }
}
