/*
 * Delivery priority levels a transport event can be given, three in all.
 */
package eventpriority;

/** Delivery priority of transport events. */
public enum EventPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
