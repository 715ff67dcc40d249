/*
 * Lets a message sender keep the edit's whole effect behind one no-argument call.
 */
package app.edit;

/** An edit handed to the main thread in a message; apply() carries it out. */
public interface EditListener {
    void apply();
}
