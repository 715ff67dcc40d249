/*
 * On each get it fetches the context from the holder. It returns the empty string when a context
 * is present and null when not. kind is stored, but get does not read it.
 */
package config;

import android.content.Context;

import inject.InstanceHolder;
import provider.ValueProvider;

/** A transport setting read from the context: kind 8 is the upload backend name (none here). */
public final class ConfigHolder implements ValueProvider {
    public final int kind;
    public final InstanceHolder contextHolder;

    public ConfigHolder(int kind, InstanceHolder contextHolder) {
        this.kind = kind;
        this.contextHolder = contextHolder;
    }

    @Override
    public Object get() {
        // The cast assumes the holder yields a Context; any other type throws ClassCastException.
        Context context = (Context) contextHolder.get();
        return context == null ? null : "";
    }
}
