/*
 * Reads a field by name through reflection, looking in target's class and then each superclass, so
 * a field declared on a parent is found too.
 */
package app.events;

import java.lang.reflect.Field;

/**
 * Reads a field that a library class keeps from other packages, for the shared listeners that
 * stand in for the library's own click handlers.
 */
public final class LibraryFields {
    private LibraryFields() {
    }

    /** The value of the named field of target, declared in its class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) {
        // The first class that declares the name wins, so a subclass field hides a field of the
        // same name further up.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            } catch (IllegalAccessException e) {
                // Access failures, like a name found nowhere, become unchecked
                // IllegalStateExceptions, so callers need no try block.
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name + " in " + target.getClass());
    }
}
