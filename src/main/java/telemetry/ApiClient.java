/*
 * Holds only the API name given at construction and defines no calls.
 */
package telemetry;

/**
 * A client of a remote API, named by the API it talks to. Nothing is sent from this app.
 */
public final class ApiClient {
    public final String apiName;

    public ApiClient(String apiName) {
        this.apiName = apiName;
    }
}
