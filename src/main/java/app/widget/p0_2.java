/*
 * Callback interface; both methods take an l_2, and p returns a boolean.
 */
package app.widget;

import l.l_2;

/**
 * Told when a menu presenter closes its menu (b) or opens a submenu (p).
 */
public interface p0_2 {
    void b(l_2 menu, boolean allMenusAreClosing);

    boolean p(l_2 subMenu);
}
