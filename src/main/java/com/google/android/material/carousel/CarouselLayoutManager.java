/*
 * A minimal RecyclerView layout manager: children get wrap-content params by default, and V0 only
 * asks for a new layout pass.
 */
package com.google.android.material.carousel;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The carousel layout of newer material releases (not in material 1.4.0): only the keyline
 * refresh that the app posts is needed here.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Lays the items out again for the current keylines. */
    public void V0() {
        // This schedules a layout pass rather than running one right away.
        requestLayout();
    }
}
