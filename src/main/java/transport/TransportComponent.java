/*
 * Plain holder of six providers and a schema factory, all null until assigned; it has no
 * behaviour.
 */
package transport;

import provider.ValueProvider;

/** The wired transport parts; nothing is ever sent from this host. */
public final class TransportComponent {
    public ValueProvider executorProvider;
    public ValueProvider contextFactory;
    public ValueProvider creationProvider;
    public Object schemaFactory;
    public ValueProvider storeProvider;
    public ValueProvider runtimeProvider;
}
