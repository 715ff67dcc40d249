/*
 * The fields are public and set from outside. After the fade-out, FadeListener kind 2 hides
 * actionModeView, dismisses actionModePopup and drops fadeAnimation.
 */
package app.compat;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.core.view.ViewPropertyAnimatorCompat;

import app.actionmode.ActionModeHandle;

/** The window parts an activity's support action mode works with. */
public class CompatDelegate {
    public Window window;
    public ViewGroup subDecor;
    public Object callback;
    public ActionModeHandle actionMode;
    public View actionModeView;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public ViewPropertyAnimatorCompat fadeAnimation;

    /** Runs after an action mode has finished and its view faded out. */
    public void afterActionModeFinished() {
        // Asks the parent for a new layout so it re-measures around the action mode view. It does
        // nothing while the view is unset or detached, or when its parent is not a View.
        if (actionModeView != null && actionModeView.getParent() instanceof View) {
            ((View) actionModeView.getParent()).requestLayout();
        }
    }
}
