/*
 * One shared instance behind a private constructor, so comparing references is enough.
 */
package units;

/** The single "no value" result. */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
