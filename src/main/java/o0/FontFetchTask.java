/*
 * A Callable that holds its fetch arguments and hands them to f_2.a when run, returning that
 * result; kind is stored, but call ignores it.
 */
package o0;

import android.content.Context;

import java.util.concurrent.Callable;

import ac.x_2;

/**
 * A font fetch run on the fetch executor; kind 0 waits for it, kind 1 replies asynchronously.
 */
public final class FontFetchTask implements Callable<e_2> {
    /**
     * All fields are final, so one task always fetches the same request.
     */
    public final String cacheId;
    public final Context context;
    public final x_2 request;
    public final int style;
    public final int kind;

    public FontFetchTask(String cacheId, Context context, x_2 request, int style, int kind) {
        this.cacheId = cacheId;
        this.context = context;
        this.request = request;
        this.style = style;
        this.kind = kind;
    }

    @Override
    public e_2 call() {
        return f_2.a(cacheId, context, request, style);
    }
}
