/*
 * Callback interface whose two methods each take an l_2 and an item.
 */
package app.widget;

import android.view.MenuItem;

import l.l_2;
import l.n_2;

/**
 * Told when the pointer enters (n) or leaves (o) a menu item.
 */
public interface t1_2 {
    void n(l_2 menu, n_2 item);

    void o(l_2 menu, MenuItem item);
}
