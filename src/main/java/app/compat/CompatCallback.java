/*
 * The finished mode is passed in, so the host knows which mode has ended.
 */
package app.compat;

import app.actionmode.ActionModeHandle;

/** Host of a support action mode, told when one finishes. */
public interface CompatCallback {
    void onSupportActionModeFinished(ActionModeHandle mode);
}
