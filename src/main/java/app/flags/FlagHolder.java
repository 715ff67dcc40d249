/*
 * A plain holder; code that changes flags must call listener itself, since nothing here does.
 */
package app.flags;

/** A set of bit flags with a listener told after they change. */
public class FlagHolder {
    public int flags;
    public FlagListener listener;
}
