/*
 * Callback contract that combines two objects into one result.
 */
package functions;

/** A function of two arguments. */
public interface BiCallable {
    Object invoke(Object first, Object second);
}
