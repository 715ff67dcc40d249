/*
 * Both classes are final fields set only by the constructor, so an entry never changes once it is
 * made.
 */
package app.registry;

/** A registered mapping from a source type to a target type. */
public class TypeEntry {
    public final Class sourceType;
    public final Class targetType;

    public TypeEntry(Class sourceType, Class targetType) {
        this.sourceType = sourceType;
        this.targetType = targetType;
    }
}
