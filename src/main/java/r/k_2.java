package r;

import java.util.HashMap;

/**
 * A small map from keys to pending request lists.
 */
public class k_2 extends HashMap {
}
