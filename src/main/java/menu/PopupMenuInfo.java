/*
 * Immutable holder of one MenuBuilder, fixed at construction, one instance per open level.
 */
package menu;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * One open level of a cascading popup: the menu shown at that level.
 */
public final class PopupMenuInfo {
    public final MenuBuilder menu;

    public PopupMenuInfo(MenuBuilder menu) {
        this.menu = menu;
    }
}
