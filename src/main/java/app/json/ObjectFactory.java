/*
 * The single creation hook that the factories implement, one type each.
 */
package app.json;

/** Makes new instances of one type. */
public interface ObjectFactory {
    Object construct();
}
