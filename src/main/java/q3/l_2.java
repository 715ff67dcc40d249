package q3;

/**
 * A resource loader that a factory wraps.
 */
public class l_2 {
}
