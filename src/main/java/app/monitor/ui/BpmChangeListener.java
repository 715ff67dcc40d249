/*
 * Callback that receives a new BPM value; MonitorSettingsListener implements it.
 */
package app.monitor.ui;

public interface BpmChangeListener {
    void onBpmChanged(int bpm);
}
