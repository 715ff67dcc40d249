/*
 * Resolves a Typeface for a font resource, trying a downloadable-font provider request or a
 * font-file family, and records every non-null result in a 16-entry LRU. A provider request first
 * tries a system font by name, then the shared cache, then one of three fetches: blocking on the
 * calling thread, blocking with a timeout, or asynchronous with duplicate requests merged. A
 * successful result for the caller's font callback is posted to the main thread. The static
 * initializer picks the family loader by API level before any call.
 */
package app.compat;

import app.tasks.FontRetrievedRunnable;

import ac.x_2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.midatia.core.CallbackTask;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.compat.i_2;
import app.compat.j_2;
import app.compat.k_2;

import app.audio.processing.v_2;

public abstract class FontLoader {
    /**
     * Keyed by buildCacheKey; holds at most 16 typefaces.
     */
    public static final LruCache typefaceCache;
    /**
     * Loader for font-file families, chosen once by API level in the static block.
     */
    public static v_2 typefaceProvider;
    /**
     * Joins the parts in package-family-style-id-weight order, e.g. package "app", family "sans",
     * style 0, id 42, weight 400 give "app-sans-0-42-400"; getResourcePackageName throws for an
     * unknown id.
     */
    public static String buildCacheKey(Resources resources, int id, String family,
                                int style, int weight) {
        return resources.getResourcePackageName(id)
                + "-" + family + "-" + style + "-" + id
                + "-" + weight;
    }

    /**
     * Returns the typeface, or null when it is delivered later through the callback or cannot be
     * loaded.
     */
    public static Typeface loadFontSync(Context context,
                                              i0.e_2 request,
                                              Resources resources,
                                              int id,
                                              String str,
                                              int style,
                                              int textStyle,
                                              i0.b_2 fontCallback,
                                              boolean isRequestFetch) {
        Typeface typeface;
        if (request instanceof i0.h) {
            i0.h providerRequest = (i0.h) request;
            if (providerRequest.d != null && !providerRequest.d.isEmpty()) {
                // Typeface.create returns the default face for an unknown family name, so
                // comparing against the default tells whether the named system font exists.
                Typeface systemFont = Typeface.create(providerRequest.d, 0);
                Typeface defaultFont = Typeface.create(Typeface.DEFAULT, 0);
                if (systemFont != null && !systemFont.equals(defaultFont)) {
                    typeface = systemFont;
                } else {
                    typeface = null;
                }
            } else {
                typeface = null;
            }
            if (typeface != null) {
                if (fontCallback != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable callbackRunnable = new FontRetrievedRunnable(fontCallback, 11, typeface);
                    handler.post(callbackRunnable);

                }
                return typeface;
            }

            // Load in place when the fetch strategy asks for it, or when there is no callback.
            boolean reuseResult;
            // With isRequestFetch, blocking depends on the request's c field being 0; otherwise it
            // blocks only when there is no callback to deliver to.
            if (isRequestFetch) {
                reuseResult = providerRequest.c == 0;
            } else {
                reuseResult = fontCallback == null;
            }

            // A timeout of -1 means wait on the calling thread without a limit.
            int timeout = isRequestFetch ? providerRequest.b : -1;
            Handler callbackHandler = new Handler(Looper.getMainLooper());
            // Kind-0 holder that carries the font callback into the fetch wrappers.
            ContentHolder callback = new ContentHolder(0);
            callback.target = fontCallback;
            x_2 requestCallback = providerRequest.a;
            g3.a_2 cbwrapper = new g3.a_2(callback, 17, callbackHandler);
            if (reuseResult) {
                // Shared cache key is the request's f field plus the style, e.g. "x-1" for style
                // 1.
                String cacheId = (String) requestCallback.f + "-" + textStyle;
                Typeface cached = (Typeface) o0.f_2.a.get(cacheId);
                if (cached != null) {
                    callbackHandler.post(new CallbackTask(callback, cached, 20, false));
                    typeface = cached;
                } else if (timeout == -1) {
                    o0.e_2 result = o0.f_2.a(cacheId, context, requestCallback, textStyle);
                    cbwrapper.C(result);
                    typeface = result.a;
                } else {
                    o0.FontFetchTask fetchTask = new o0.FontFetchTask(cacheId, context, requestCallback, textStyle, 0);
                    try {
                        Future future = o0.f_2.b.submit(fetchTask);
                        Object fetched;
                        try {
                            fetched = future.get(timeout, TimeUnit.MILLISECONDS);
                        } catch (ExecutionException e) {
                            throw new RuntimeException(e);
                        } catch (InterruptedException e) {
                            throw e;
                        } catch (TimeoutException e) {
                            // Turning a timeout into InterruptedException routes it to the same
                            // failure path, which posts error -3 to the callback.
                            throw new InterruptedException("timeout");
                        }
                        o0.e_2 result = (o0.e_2) fetched;
                        cbwrapper.C(result);
                        typeface = result.a;
                    } catch (InterruptedException e) {
                        Handler handler = (Handler) cbwrapper.c;
                        ContentHolder holder = (ContentHolder) cbwrapper.b;
                        handler.post(new f1.FontRetrievalFailedRunnable(holder, -3, 4));
                    }
                }
            } else {
                String cacheId = (String) requestCallback.f + "-" + textStyle;
                Typeface cached = (Typeface) o0.f_2.a.get(cacheId);
                if (cached != null) {
                    callbackHandler.post(new CallbackTask(callback, cached, 20, false));
                    typeface = cached;
                } else {
                    // The reply is registered under the cache key before the fetch starts, so
                    // later requests for the same key join it instead of starting another.
                    o0.FontFetchReply replyCallback = new o0.FontFetchReply(0, cbwrapper);
                    Object lock = o0.f_2.c;
                    synchronized (lock) {
                        androidx.collection.SimpleArrayMap pendingRequests = o0.f_2.d;
                        ArrayList pending = (ArrayList) pendingRequests.get(cacheId);
                        // A fetch for the same font is already running; only queue this callback.
                        if (pending != null) {
                            pending.add(replyCallback);
                            return null;
                        }
                        ArrayList newPending = new ArrayList<>();
                        newPending.add(replyCallback);
                        pendingRequests.put(cacheId, newPending);
                    }
                    o0.FontFetchTask fetchTask = new o0.FontFetchTask(cacheId, context, requestCallback, textStyle, 1);
                    ThreadPoolExecutor executor = o0.f_2.b;
                    o0.FontFetchReply reply = new o0.FontFetchReply(1, cacheId);
                    // Replies go to the calling thread's looper, or to the main looper when the
                    // caller has none.
                    Handler replyHandler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper())
                            : new Handler();
                    a3.i_2 runner = new a3.i_2();
                    runner.b = fetchTask;
                    runner.c = reply;
                    runner.d = replyHandler;
                    executor.execute(runner);
                }
            }
        } else {
            typeface = typefaceProvider.g(context, (i0.f_2) request,
                    resources, textStyle);
            // On this path the failure code -3 is delivered synchronously, while a success is
            // posted to the main thread.
            if (fontCallback != null) {
                if (typeface != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable fontCallbackRunnable = new FontRetrievedRunnable(fontCallback, 11, typeface);
                    handler.post(fontCallbackRunnable);
                } else {
                    fontCallback.a(-3);
                }
            }
        }
        // Null results, including every asynchronous request, are not cached.
        if (typeface != null) {
            typefaceCache.put(
                    buildCacheKey(resources, id, str, style, textStyle), typeface);
        }
        return typeface;
    }

    static {
        // API 29 and up, 28, and older each get their own loader, fixed before first use.
        int sd = Build.VERSION.SDK_INT;
        if (sd >= 29) {
            typefaceProvider = new k_2();
        } else if (sd >= 28) {
            typefaceProvider = new j_2();
        } else {
            typefaceProvider = new i_2();
        }
        typefaceCache = new LruCache(16);
    }
}
