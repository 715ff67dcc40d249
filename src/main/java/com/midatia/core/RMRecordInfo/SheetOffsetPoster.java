/*
 * Coalesces sheet offset updates. updateOffset stores the latest offset and posts the callback
 * runnable on the sheet view's next animation frame only if no post is pending, so many updates
 * between frames produce a single post. The side-sheet form gets its view from the behavior's
 * field p; the bottom-sheet form gets it from sheetViewRef, which must be set before any update
 * takes effect. Kind 0 only carries an offset, a record item and a file.
 */
package com.midatia.core.RMRecordInfo;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import androidx.activity.DispatchRunnable;

import java.io.File;
import java.lang.ref.Reference;

public final class SheetOffsetPoster {

    public final Object callback;
    public final Object target;
    /**
     * Once true, updateOffset only records the new offset and posts nothing more.
     */
    public boolean posted;
    // 0 holds a record item and a file, 1 posts to a side sheet, any other kind to a bottom sheet
    public final int kind;
    public int offset;
    /** The bottom sheet's view; material 1.4.0 keeps its own reference private. */
    public Reference sheetViewRef;

    public SheetOffsetPoster(SideSheetBehavior sideSheetBehavior) {
        kind = 1;
        this.target = sideSheetBehavior;
        // The callback runnable is given this poster, so when it runs it can read the stored
        // offset.
        this.callback = new androidx.activity.d_2(11, this);
    }

    public SheetOffsetPoster(BottomSheetBehavior bottomSheetBehavior) {
        kind = 2;
        this.target = bottomSheetBehavior;
        this.callback = new DispatchRunnable(20, this);
    }

    /**
     * The poster is created with kind 0, no file and posted false.
     */
    public static SheetOffsetPoster create(int offset, RecordItem callback) {
        SheetOffsetPoster poster = new SheetOffsetPoster(offset, callback, null, false);
        return poster;
    }

    public void updateOffset(int offset) {
        switch (kind) {
            case 1 -> {
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                Reference reference = sideSheetBehavior.p;
                // With no view yet or a collected one, the update is dropped entirely and the
                // offset is not even stored.
                if (reference == null || reference.get() == null) {
                    return;
                }

                // The offset is stored before the posted check, so a pending callback sees the
                // newest value, for example 120 after updates 80 and 120.
                this.offset = offset;
                if (posted) {
                    return;
                }
                View sheet = (View) sideSheetBehavior.p.get();
                Runnable callbackRunnable = (Runnable) callback;
                sheet.postOnAnimation(callbackRunnable);
                posted = true;
            }
            default -> {
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) target;
                Reference reference = sheetViewRef;
                if (reference == null || reference.get() == null) {
                    return;
                }

                this.offset = offset;
                if (posted) {
                    return;
                }
                View sheet = (View) sheetViewRef.get();
                Runnable callbackRunnable = (Runnable) callback;
                sheet.postOnAnimation(callbackRunnable);
                posted = true;
            }
        }
    }

    public SheetOffsetPoster(int offset, RecordItem callback, File file, boolean posted) {
        kind = 0;
        this.offset = offset;
        this.callback = callback;
        this.target = file;
        this.posted = posted;
    }
}
