package app.compat;

/**
 * The typeface provider for API 29 and later: the same loading as the API 28 provider it extends.
 */
public class k_2 extends j_2 {
}
