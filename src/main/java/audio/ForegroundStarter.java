/*
 * Two wrappers around the three-argument startForeground that share a fixed notification id and
 * differ only in the service type.
 */
package audio;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Puts the audio service in the foreground with the service type of its job (API 30+).
 */
public final class ForegroundStarter {
    /**
     * Both calls use the same id, so the second replaces the notification shown by the first
     * instead of adding another.
     */
    public static final int NOTIFICATION_ID = 1001;

    private ForegroundStarter() {
    }

    public static void startForPlayback(Service service, Notification notification) {
        // The platform throws if the type passed is not declared for the service in the manifest.
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }

    public static void startForRecording(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }
}
