/*
 * Callback contract that takes no arguments and returns an object.
 */
package function;

/**
 * A function of no arguments.
 */
public interface Supplier {
    Object invoke();
}
