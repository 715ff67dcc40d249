/*
 * Adapts a click to a no-argument action; the clicked view is not passed to performAction.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

/** A click listener whose work is performAction. */
public abstract class ClickAction implements View.OnClickListener {

    public abstract void performAction();

    @Override
    public void onClick(View v) {
        performAction();
    }
}
