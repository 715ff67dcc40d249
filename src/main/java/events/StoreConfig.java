/*
 * Immutable pair of event store limits: a byte budget and a maximum event age in milliseconds.
 */
package events;

/**
 * Limits of an event store: how many bytes it may hold and how long events are kept.
 */
public final class StoreConfig {
    public final long maxStorageBytes;
    public final long maxAgeMillis;

    public StoreConfig(long maxStorageBytes, long maxAgeMillis) {
        this.maxStorageBytes = maxStorageBytes;
        this.maxAgeMillis = maxAgeMillis;
    }
}
