/*
 * Reads its target as a SheetOffsetPoster whatever the kind, so kind is stored but never checked
 * here. The poster's target must be a BottomSheetBehavior, and its offset is passed to setState as
 * a sheet state. A sheet that already finished settling is left alone, so a settle that ended
 * before the frame is not overridden.
 */
package androidx.activity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.midatia.core.RMRecordInfo.SheetOffsetPoster;

/**
 * Posted on the next animation frame for a bottom sheet (kind 20): while the sheet is still
 * settling, the state stored in the poster is applied.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        SheetOffsetPoster poster = (SheetOffsetPoster) target;
        // Cleared first so that a later offset change can post this again.
        poster.posted = false;
        BottomSheetBehavior behavior = (BottomSheetBehavior) poster.target;
        if (behavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
            behavior.setState(poster.offset);
        }
    }
}
