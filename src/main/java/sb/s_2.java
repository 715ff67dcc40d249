/*
 * Posts the block through a new main-looper handler, so it never runs inline.
 */
package sb;

import android.os.Handler;
import android.os.Looper;

import solraren.LaunchBlock;

/**
 * Starting a block in a scope ("launch"): the block runs on the main thread, after the current
 * event.
 */
public abstract class s_2 {
    /**
     * The block receives scope and null as its two arguments.
     */
    public static void g(final Object scope, Object context, final LaunchBlock block, int start) {
        new Handler(Looper.getMainLooper()).post(() -> block.invoke(scope, null));
    }
}
