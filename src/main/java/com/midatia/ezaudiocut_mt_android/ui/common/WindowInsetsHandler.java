/*
 * Listener form of the inset step that ShareRunnable mode 0 runs once: on every dispatch it calls
 * BaseActivity.applyInsets with the stored container and flag.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

// Applies the received window insets to the container.
public final class WindowInsetsHandler implements OnApplyWindowInsetsListener {

    public final ViewGroup container;
    public final boolean fitPadding;

    public WindowInsetsHandler(BaseActivity activity, ViewGroup viewGroup, boolean value) {
        this.container = viewGroup;
        this.fitPadding = value;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat wind) {
        BaseActivity.applyInsets(view, container, fitPadding,wind);
        // The insets are returned unchanged, not consumed.
        return wind;
    }
}
