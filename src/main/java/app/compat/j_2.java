package app.compat;

/**
 * The typeface provider for API 28: the same loading as the API 26 provider it extends.
 */
public class j_2 extends i_2 {
}
