/*
 * Implementations map one phase value to one sample value.
 */
package wave;

/** A custom periodic wave shape: the value (-1..1) at a phase 0..1 of one cycle. */
public interface WaveShaper {
    double evaluate(double phase);
}
