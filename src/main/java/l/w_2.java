/*
 * Callback interface: b returns nothing, while p returns a boolean.
 */
package l;

/**
 * Told when a menu presenter closes its menu (b) or opens a submenu (p).
 */
public interface w_2 {
    void b(l_2 menu, boolean allMenusAreClosing);

    boolean p(l_2 subMenu);
}
