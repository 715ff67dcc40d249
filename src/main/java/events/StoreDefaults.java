/*
 * Static, non-instantiable holder of the default StoreConfig.
 */
package events;

/**
 * The default event store limits: 10 MB, kept for seven days.
 */
public final class StoreDefaults {
    /**
     * 10L * 1024 * 1024 = 10485760 bytes and 7L * 24 * 60 * 60 * 1000 = 604800000 ms, both
     * computed as long.
     */
    public static final StoreConfig DEFAULT = new StoreConfig(10L * 1024 * 1024, 7L * 24 * 60 * 60 * 1000);

    private StoreDefaults() {
    }
}
