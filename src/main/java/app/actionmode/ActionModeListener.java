/*
 * Four callbacks over an action mode's life: create and prepare get the menu, clicks get the
 * MenuItem, and destroy gets only the mode.
 */
package app.actionmode;

import android.view.Menu;
import android.view.MenuItem;

/** Callbacks of an action mode. */
public interface ActionModeListener {
    boolean onCreateActionMode(ActionModeHandle mode, Menu menu);

    boolean onPrepareActionMode(ActionModeHandle mode, Menu menu);

    boolean onActionItemClicked(ActionModeHandle mode, MenuItem item);

    void onDestroyActionMode(ActionModeHandle mode);
}
