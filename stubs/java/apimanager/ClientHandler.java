package apimanager;

import apicommon.ConnectionStatus;

/**
 * Stand-in for Google Play services (gms, not available): one API client's connection handler.
 */
public interface ClientHandler {
    void onConnectionFailed(ConnectionStatus status, Exception error);
}
