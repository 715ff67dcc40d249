/*
 * Callback that carries a signed BPM delta, which BpmAdjuster applies.
 */
package app.monitor.ui;

public interface SpeedChangeListener {
    void onSpeedChanged(int speed);
}
