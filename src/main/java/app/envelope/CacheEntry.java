/*
 * Plain mutable record; the cache that owns it reads and writes both fields directly.
 */
package app.envelope;

import com.midatia.core.RMEny;

/** An open waveform reader in WaveClipRenderer's cache; retryAt is when a failed open may be tried again. */
public final class CacheEntry {
    public RMEny engine;
    public long retryAt;
}
