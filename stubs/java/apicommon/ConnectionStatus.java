package apicommon;

import android.app.PendingIntent;

/**
 * Stand-in for Google Play services (gms, not available): the result of connecting to a service.
 * Error code 0 means connected.
 */
public class ConnectionStatus {
    public final int errorCode;
    public final PendingIntent resolution;
    public final String message;

    public ConnectionStatus(int errorCode, PendingIntent resolution, String message) {
        this.errorCode = errorCode;
        this.resolution = resolution;
        this.message = message;
    }
}
