/*
 * An implementation gets the item's index, the failure text and a retry flag in a single call.
 */
package callback;

/**
 * Told to load an item again: which one, the message of the failure that made it necessary, and
 * whether the user may retry.
 */
public interface StateCallback {
    void requestLoad(int index, String errorMessage, boolean canRetry);
}
