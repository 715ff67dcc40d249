/*
 * a looks up the typeface cache by cacheId and wraps a hit with code 0; a miss returns a null
 * typeface with code -1.
 */
package o0;

import android.content.Context;
import android.util.LruCache;

import androidx.collection.SimpleArrayMap;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ac.x_2;

/**
 * Fetches fonts from a font provider: a caches loaded typefaces, b runs fetches, c guards d, the
 * callbacks waiting per request. No font provider is installed here, so a fetch yields no
 * typeface (reason -1, provider not found).
 */
public final class f_2 {
    /**
     * Holds at most 16 entries, since LruCache counts each entry as size one unless sizeOf is
     * overridden.
     */
    public static final LruCache a = new LruCache(16);
    /**
     * Zero core threads and at most one, so tasks queue without bound and run one at a time; the
     * idle thread ends after 10 seconds.
     */
    public static final ThreadPoolExecutor b = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    public static final Object c = new Object();
    public static final SimpleArrayMap d = new SimpleArrayMap();

    private f_2() {
    }

    public static e_2 a(String cacheId, Context context, x_2 request, int style) {
        Object cached = a.get(cacheId);
        if (cached != null) {
            return new e_2((android.graphics.Typeface) cached, 0);
        }
        return new e_2(null, -1);
    }
}
