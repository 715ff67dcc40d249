/*
 * Holds three untyped references fixed at construction; readers cast them back, and nothing here
 * opens or closes the descriptor.
 */
package requests;

/** One project archive to import: its source uri, display name and open file descriptor. */
public class ImportRequest {
    public final Object uri;
    public final Object displayName;
    public final Object descriptor;

    public ImportRequest(Object uri, Object displayName, Object descriptor) {
        this.uri = uri;
        this.displayName = displayName;
        this.descriptor = descriptor;
    }
}
