package apimanager;

/**
 * Stand-in for Google Play services (gms, not available): the key of one API client.
 */
public class ApiKey {
    public final String name;

    public ApiKey(String name) {
        this.name = name;
    }
}
