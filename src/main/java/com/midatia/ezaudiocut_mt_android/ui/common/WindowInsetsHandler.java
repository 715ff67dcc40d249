package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;
import android.view.ViewGroup;

import insets.InsetsListener;
import insets.WindowInsetsWrapper;

// Applies the received window insets to the container.
public final class WindowInsetsHandler implements InsetsListener {

    public final ViewGroup container;
    public final boolean fitPadding;

    /**
     * Only the container and the flag are kept.
     */
    public WindowInsetsHandler(BaseActivity activity, ViewGroup viewGroup, boolean value) {
        this.container = viewGroup;
        this.fitPadding = value;
    }

    @Override
    public final WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper wind) {
        // Returns the same insets object, so nothing is consumed here.
        BaseActivity.applyInsets(view, container, fitPadding,wind);
        return wind;
    }
}
