/*
 * An ObjectFactory whose construct never returns an object; every call throws.
 */
package app.runnables;

import app.json.ObjectFactory;

/** A factory that cannot make its type and throws the stored message when asked to. */
public class FailingFactory implements ObjectFactory {
    public final String message;
    public final int kind;

    public FailingFactory(String message, int kind) {
        this.message = message;
        this.kind = kind;
    }

    @Override
    public Object construct() {
        // Throws on every call, and callers see the stored message as the exception text.
        throw new RuntimeException(message);
    }
}
