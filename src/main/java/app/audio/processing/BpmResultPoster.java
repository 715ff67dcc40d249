/*
 * Captures the outcome on the worker side and replays it later by calling finishDetection with the
 * same values.
 */
package app.audio.processing;

/** Hands the detection result to the detector on the main thread. */
public final class BpmResultPoster implements Runnable {
    public final BpmDetector owner;
    public final boolean success;
    public final int left;
    public final int right;

    public BpmResultPoster(BpmDetector owner, boolean success, int left, int right) {
        this.owner = owner;
        this.success = success;
        this.left = left;
        this.right = right;
    }

    @Override
    public void run() {
        // Arguments go in the order left, right, success, unlike the constructor's success-first
        // order.
        owner.finishDetection(left, right, success);
    }
}
