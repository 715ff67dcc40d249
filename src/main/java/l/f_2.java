/*
 * f is bound to the main looper, so work posted to it runs on the UI thread; h starts empty.
 */
package l;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * A cascading menu popup: f runs its delayed submenu opening, h lists its open popups (e_2).
 */
public class f_2 {
    public final Handler f = new Handler(Looper.getMainLooper());
    public final ArrayList h = new ArrayList();
}
