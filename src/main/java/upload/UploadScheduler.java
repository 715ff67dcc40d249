/*
 * Keeps the event store it is given and defines nothing else.
 */
package upload;

/** Schedules event uploads from the event store. */
public final class UploadScheduler {
    public final Object eventStore;

    public UploadScheduler(Object eventStore) {
        this.eventStore = eventStore;
    }
}
