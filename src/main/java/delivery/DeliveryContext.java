/*
 * A holder whose three fields are set once by the constructor. The extras array is stored as
 * given, not copied, so later changes the caller makes to it show through.
 */
package delivery;

import eventpriority.EventPriority;

/** Where a group of stored events goes: backend name, extras and priority. */
public final class DeliveryContext {
    public final String backendName;
    public final byte[] extras;
    public final EventPriority priority;

    public DeliveryContext(String backendName, byte[] extras, EventPriority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
