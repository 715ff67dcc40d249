/*
 * A coordinator-layout behaviour that exposes its drag helper, state and sheet reference as public
 * fields, for outside code to read and change.
 */
package com.google.android.material.sidesheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;

/**
 * The side sheet behaviour of newer material releases (not in material 1.4.0), with the members
 * the settling step uses: i the drag helper, h the state (2 settling), p the sheet view, and x
 * to set the state a settle ends in.
 */
public class SideSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_SETTLING = 2;

    public ViewDragHelper i;
    public int h;
    /**
     * Held weakly, so the behaviour does not keep a detached sheet view alive.
     */
    public WeakReference<V> p;

    public void x(int state) {
        this.h = state;
    }
}
