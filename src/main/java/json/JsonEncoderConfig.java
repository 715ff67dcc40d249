/*
 * Mutable settings whose fields match JsonObjectWriter's constructor arguments; both maps start
 * empty, fallbackEncoder null and ignoreNullValues false.
 */
package json;

import java.util.HashMap;
import java.util.Map;

/** Encoders by class for objects and plain values, a fallback, and whether nulls are skipped. */
public final class JsonEncoderConfig {
    public final Map<Class<?>, Object> objectEncoders = new HashMap<>();
    public final Map<Class<?>, Object> valueEncoders = new HashMap<>();
    public Object fallbackEncoder;
    public boolean ignoreNullValues;
}
