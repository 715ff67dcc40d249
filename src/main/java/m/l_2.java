/*
 * Plain fields: c and e are null and y is zero until assigned.
 */
package m;

/**
 * An action menu presenter: c is its own menu, e the callback told about submenus, y the id of the
 * item whose submenu is open.
 */
public class l_2 {
    public l.l_2 c;
    public l.w_2 e;
    public int y;
}
