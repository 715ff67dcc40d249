/*
 * Turns reflection failures into readable text. describe renders a constructor signature, and
 * troubleshootingNote adds a hint line only when the exception is an inaccessible-object failure.
 */
package app.access;

import java.lang.reflect.Constructor;

/**
 * Text helpers for reflection failures: a readable name for a constructor and a hint line.
 */
public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    public static String describe(Constructor<?> constructor) {
        // Example: a constructor of a.b.Foo taking (int, String) yields "a.b.Foo(int, String)".
        // The declaring class keeps its full name, while parameters use simple names.
        StringBuilder sb = new StringBuilder(constructor.getDeclaringClass().getName()).append('(');
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(types[i].getSimpleName());
        }
        return sb.append(')').toString();
    }

    public static String troubleshootingNote(Exception e) {
        // Matched by class-name string, so no compile-time reference to that exception type is
        // needed. Any other exception gets an empty string.
        if (e.getClass().getName().equals("java.lang.reflect.InaccessibleObjectException")) {
            return "\nSee https://github.com/google/gson/blob/main/Troubleshooting.md#reflection-inaccessible";
        }
        return "";
    }
}
