/*
 * k follows z recursively and returns the first d0_2 whose z is null, which is this one when z is
 * null.
 */
package l;

/**
 * A submenu: z is the menu it belongs to, A the item that opens it.
 */
public class d0_2 extends l_2 {
    public d0_2 z;
    public n_2 A;

    /** The root menu of this submenu chain. */
    public d0_2 k() {
        return z != null ? z.k() : this;
    }

    /** Closes the menu; closeAllMenus also closes the menus above it. */
    public void c(boolean closeAllMenus) {
    }
}
