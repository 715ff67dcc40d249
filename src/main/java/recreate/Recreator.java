/*
 * Resolves both overloads of the platform's performStopActivity once, at class load, so callers
 * can invoke whichever one exists.
 */
package recreate;

import java.lang.reflect.Method;

/** The platform's activity stop methods (ActivityThread.performStopActivity), found by reflection; null when absent. */
public final class Recreator {
    /**
     * Resolved during class initialization; a null field means that overload was not found.
     */
    public static final Method stopWithReasonMethod = find(true);
    public static final Method stopMethod = find(false);

    private Recreator() {
    }

    /**
     * Any failure, such as a missing class, a missing method or refused access, is caught and
     * yields null, so class loading does not abort.
     */
    private static Method find(boolean withReason) {
        try {
            Class<?> c = Class.forName("android.app.ActivityThread");
            Method m = withReason
                    ? c.getDeclaredMethod("performStopActivity", android.os.IBinder.class, boolean.class, String.class)
                    : c.getDeclaredMethod("performStopActivity", android.os.IBinder.class, boolean.class);
            // Needed to invoke a method that is not public.
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }
}
