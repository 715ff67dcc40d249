package u;

/**
 * An object kept in a pool for reuse.
 */
public class b_2 {
}
