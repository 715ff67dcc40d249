/*
 * Two-method callback interface taking an l_2 menu; e returns a boolean.
 */
package l;

import android.view.MenuItem;

/**
 * Told when an item of a menu is selected (e) and when the menu changes mode (q).
 */
public interface j_2 {
    boolean e(l_2 menu, MenuItem item);

    void q(l_2 menu);
}
