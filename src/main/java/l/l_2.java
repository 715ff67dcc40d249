/*
 * Empty base class; d0_2 extends it, and j_2 and w_2 take it.
 */
package l;

public class l_2 {
}
