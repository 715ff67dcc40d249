/*
 * Holds a single public client field, which is null until assigned.
 */
package app.task2;

/** A connection held by a signed-in client; the client is disconnected when the user signs out. */
public class ClientConnection {
    public com.google.android.gms.common.internal.a_2 client;
}
