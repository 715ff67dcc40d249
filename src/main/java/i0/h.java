/*
 * Provider-backed font family entry holding the request, timeout, fetch strategy and optional
 * system family name.
 */
package i0;

/**
 * A font family fetched from a font provider: the request a, the timeout b in ms (-1 none), the
 * fetch strategy c (0 blocking) and an optional system font family name d.
 */
public class h extends e_2 {
    public ac.x_2 a;
    public int b;
    public int c;
    public String d;
}
