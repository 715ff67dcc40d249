/*
 * Routes View layout changes to target, choosing the action by kind. Only kind 1 exists; any other
 * kind throws on its first layout change, not at construction.
 */
package app.layout;

import android.view.View;

import app.storage.StorageBanner;

/**
 * Layout-change callbacks chosen by kind. Kind 1: the storage banner changed height, so the space
 * reserved above the content follows it while the banner is shown.
 */
public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 1: {
                StorageBanner banner = (StorageBanner) target;
                int height = bottom - top;
                // Only a real height change acts, so repeated layouts at the same size leave the
                // spacer alone. A hidden or suppressed banner also leaves it unchanged.
                if (height != oldBottom - oldTop && banner.bannerShown && !banner.suppressed) {
                    // The spacer never drops below minHeight: a banner 40 px tall with minHeight
                    // 48 gives 48.
                    banner.setSpacerHeight(Math.max(height, banner.minHeight));
                }
                return;
            }
            default:
                throw new IllegalArgumentException("unknown layout kind " + kind);
        }
    }
}
