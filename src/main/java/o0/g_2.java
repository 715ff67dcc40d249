package o0;

/**
 * One font of a fetch result.
 */
public class g_2 {
}
