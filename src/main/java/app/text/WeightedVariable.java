/*
 * Holds nine float weights, all zero until set, and an optional name that serves as its text.
 */
package app.text;

/** A solver variable with nine strength weights. */
public class WeightedVariable {
    public final float[] weights = new float[9];
    public String name;

    @Override
    public String toString() {
        return name == null ? "var" : name;
    }
}
