/*
 * Pairs a reflective Type with its erased class, which rawOf works out once in the constructor.
 */
package app.reflect;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/** A type together with its raw class. */
public class TypeHandle {
    public final Type type;
    public final Class<?> rawType;

    public TypeHandle(Type type) {
        this.type = type;
        this.rawType = rawOf(type);
    }

    public static TypeHandle get(Type type) {
        return new TypeHandle(type);
    }

    /**
     * Reduces any Type to a Class. Example: List<String> gives List, ? extends Number gives
     * Number, and a type variable T gives Object.
     */
    static Class<?> rawOf(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            // A generic array type has no Class of its own, so an empty array of the component's
            // raw class is built just to read its class: T[] gives Object[] and List<String>[]
            // gives List[].
            return java.lang.reflect.Array.newInstance(rawOf(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            // A wildcard always reports at least one upper bound (Object when none is written), so
            // index 0 exists.
            return rawOf(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        // Any other Type implementation is rejected.
        throw new IllegalArgumentException("Unsupported type: " + type);
    }

    public Type getType() {
        return type;
    }

    public Class<?> getRawType() {
        return rawType;
    }
}
