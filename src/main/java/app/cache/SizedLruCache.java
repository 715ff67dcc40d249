/*
 * Backed by an access-ordered LinkedHashMap, so each get or put moves its key to the end and the
 * first entry is always the least recently used.
 */
package app.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/** A least-recently-used map that holds at most maxSize entries. */
public class SizedLruCache {
    public final long maxSize;
    public final LinkedHashMap<Object, Object> map = new LinkedHashMap<>(100, 0.75f, true);

    public SizedLruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public Object put(Object key, Object value) {
        Object old = map.put(key, value);
        // With maxSize 2 holding a and b, get(a) then put(c) evicts b. A maxSize of 0 empties the
        // map after every put.
        while (map.size() > maxSize) {
            Map.Entry<Object, Object> eldest = map.entrySet().iterator().next();
            map.remove(eldest.getKey());
        }
        return old;
    }
}
