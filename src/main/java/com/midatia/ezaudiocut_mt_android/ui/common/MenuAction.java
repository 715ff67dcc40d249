package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

/**
 * A click listener that runs one menu action: a click calls {@link #perform()}.
 */
public abstract class MenuAction implements View.OnClickListener {
    public abstract void perform();

    @Override
    public void onClick(View v) {
        perform();
    }
}
