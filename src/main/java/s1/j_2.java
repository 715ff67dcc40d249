/*
 * Latches a change flag: g sets changed whatever selfChange is, and nothing here resets it.
 */
package s1;

/**
 * Receives content-change notices forwarded by widgets.ObserverCallback (mode 0).
 */
public class j_2 {
    public boolean changed;

    public void g(boolean selfChange) {
        changed = true;
    }
}
