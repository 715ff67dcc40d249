/*
 * Each get returns an empty map and ignores the stored context holder and config.
 */
package creation;

import config.ConfigHolder;
import inject.InstanceHolder;
import provider.ValueProvider;

/** Creates the transport's backends from the context and config; there are none on this host. */
public final class CreationFactory implements ValueProvider {
    public final InstanceHolder contextHolder;
    public final ConfigHolder config;

    public CreationFactory(InstanceHolder contextHolder, ConfigHolder config) {
        this.contextHolder = contextHolder;
        this.config = config;
    }

    @Override
    public Object get() {
        // Collections.emptyMap is a shared, unmodifiable instance, so callers cannot add backends
        // to it.
        return java.util.Collections.emptyMap();
    }
}
