/*
 * Returns a constant picked by kind: 0 gives the name string, and every other kind, not only 1,
 * gives Integer 1.
 */
package schema;

import inject.InstanceHolder;
import provider.ValueProvider;

/** Names of the transport's event store: kind 0 the database name, 1 its schema version. */
public final class SchemaFactory implements ValueProvider {
    public final InstanceHolder contextHolder;
    public final int kind;

    public SchemaFactory(InstanceHolder contextHolder, int kind) {
        this.contextHolder = contextHolder;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return kind == 0 ? "com.google.android.datatransport.events" : Integer.valueOf(1);
    }
}
