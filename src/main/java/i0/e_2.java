package i0;

/**
 * A font-family resource entry: either a provider request (h) or a list of font files (f_2).
 */
public class e_2 {
}
