/*
 * Carries the three parts of one upload as untyped values fixed at construction; nothing here
 * checks their types or nulls.
 */
package backend;

/** One upload request of the event transport: target URL, API key and the batch to send. */
public final class RequestSpec {
    public final Object url;
    public final Object payload;
    public final Object apiKey;

    public RequestSpec(Object url, Object payload, Object apiKey) {
        this.url = url;
        this.payload = payload;
        this.apiKey = apiKey;
    }
}
