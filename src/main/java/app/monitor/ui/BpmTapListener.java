package app.monitor.ui;

/**
 * Receiver of tap-tempo results; TapSpeedTestView hands them to the BPM view of the BpmAdjuster
 * that implements this.
 */
public interface BpmTapListener {
}
