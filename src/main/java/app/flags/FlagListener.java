/*
 * Takes no argument, so the listener rereads the flags itself.
 */
package app.flags;

/** Told when a FlagHolder's flags changed. */
public interface FlagListener {
    void notifyChanged();
}
