package app.widget;

import android.view.MenuItem;

/**
 * Told when an item of an action menu view is clicked.
 */
public interface o_2 {
    boolean onMenuItemClick(MenuItem item);
}
