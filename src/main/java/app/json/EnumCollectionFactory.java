/*
 * Makes empty enum-keyed collections from a generic type such as EnumSet<Color>, taking the enum
 * class from its first type argument. The type is checked on every construct call, not when the
 * factory is built.
 */
package app.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;

/** Makes empty EnumSets (mode 0) or EnumMaps (mode 1) for a parameterized enum collection type. */
public class EnumCollectionFactory implements ObjectFactory {
    public final Type type;
    public final int mode;

    public EnumCollectionFactory(Type type, int mode) {
        this.type = type;
        this.mode = mode;
    }

    @Override
    public Object construct() {
        // A raw EnumSet or EnumMap type carries no element class, so nothing can be built.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("Invalid EnumSet type: " + type);
        }
        Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
        // A wildcard, a type variable or a nested generic as the argument is rejected.
        if (!(element instanceof Class)) {
            throw new IllegalStateException("Invalid enum type: " + type);
        }
        if (mode == 0) {
            return EnumSet.noneOf((Class) element);
        }
        // Any mode other than 0 gives an EnumMap.
        return new EnumMap((Class) element);
    }
}
