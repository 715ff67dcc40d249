/*
 * Holds one flag that finish() sets; nothing here ever resets it.
 */
package app.actionmode;

/** A running action mode; finish() ends it. */
public class ActionModeHandle {
    public boolean finished;

    public void finish() {
        finished = true;
    }
}
