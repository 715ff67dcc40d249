/*
 * Callback for a mic simulator refresh; MonitorSettingsListener implements it.
 */
package app.monitor.ui;

public interface SimulatorRefreshListener {
    void onRefresh();
}
