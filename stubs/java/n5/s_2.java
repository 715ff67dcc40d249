package n5;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Google Play services' preconditions (gms is not available). */
public final class s_2 {
    private s_2() {
    }

    /** Fails unless called on the handler's thread. */
    public static void a(Handler handler) {
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Must be called on the handler thread");
        }
    }

    /** Fails when the argument is null. */
    public static void b(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
    }
}
