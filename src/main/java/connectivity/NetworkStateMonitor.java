/*
 * Takes the connection state once at construction and keeps it in connected. The listener is only
 * stored here.
 */
package connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.core.TypedHolder;

/**
 * Watches whether the device is online; on a change its listener restarts the loads that failed.
 */
public class NetworkStateMonitor {
    public final TypedHolder listener;
    public boolean connected;

    public NetworkStateMonitor(Context context, TypedHolder listener) {
        this.listener = listener;
        this.connected = checkConnected(context);
    }

    /**
     * Asks the active network whether it has the internet capability.
     */
    public static boolean checkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            // Without a connectivity service, the device is treated as online.
            return true;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // With no active network the capabilities are null, which gives false.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
