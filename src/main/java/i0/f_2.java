package i0;

/**
 * A font family made of font files in the resources.
 */
public class f_2 extends e_2 {
}
