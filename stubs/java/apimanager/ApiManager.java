package apimanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google Play services (gms, not available): the API clients by key.
 */
public class ApiManager {
    public final Map<ApiKey, ClientHandler> clients = new ConcurrentHashMap<>();
}
