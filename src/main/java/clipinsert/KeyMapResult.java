/*
 * Wraps a map. The no-argument form uses a LinkedHashMap, so entries keep their insertion order; a
 * given map is kept as is, not copied.
 */
package clipinsert;

import java.util.LinkedHashMap;
import java.util.Map;

/** Key/value pairs loaded from a stored map. */
public final class KeyMapResult {
    public final Map entries;

    public KeyMapResult() {
        this(new LinkedHashMap());
    }

    public KeyMapResult(Map entries) {
        this.entries = entries;
    }
}
