/*
 * Wraps one raw HashMap, created empty and never replaced.
 */
package m1;

import java.util.HashMap;

/**
 * Extra values handed to a view-model factory.
 */
public class c_2 {
    public final HashMap map = new HashMap();
}
