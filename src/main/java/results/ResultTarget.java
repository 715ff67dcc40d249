/*
 * Wraps one Receiver fixed at construction; a result is delivered by calling its onResult with a
 * code and a value.
 */
package results;

/**
 * Where a result is delivered: its receiver gets the result code and the result.
 */
public final class ResultTarget {
    public interface Receiver {
        void onResult(int resultCode, Object result);
    }

    public final Receiver receiver;

    public ResultTarget(Receiver receiver) {
        this.receiver = receiver;
    }
}
