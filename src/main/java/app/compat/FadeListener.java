/*
 * What owner means depends on kind. For kind 2 it must be a MultiActionHandler whose secondary is
 * a CompatDelegate. Any other kind or owner makes onAnimationEnd do nothing.
 */
package app.compat;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import app.ui.MultiActionHandler;

/**
 * Ends the fade of an action mode view: kind 2 hides the view and clears the delegate's action
 * mode view state when the fade-out ends.
 */
public class FadeListener extends ViewPropertyAnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    public FadeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(View view) {
        if (kind == 2 && owner instanceof MultiActionHandler) {
            CompatDelegate delegate = (CompatDelegate) ((MultiActionHandler) owner).secondary;
            if (delegate.actionModeView != null) {
                // GONE rather than INVISIBLE, so the view stops taking layout space.
                delegate.actionModeView.setVisibility(View.GONE);
            }
            if (delegate.actionModePopup != null) {
                delegate.actionModePopup.dismiss();
            }
            if (delegate.fadeAnimation != null) {
                // The listener is detached before the animation is dropped, so a later end event
                // from that animator does not run this clean-up a second time.
                delegate.fadeAnimation.setListener(null);
                delegate.fadeAnimation = null;
            }
        }
    }
}
