/*
 * Holds a Google Play services Status in an immutable field for a result to carry.
 */
package app.status;

import com.google.android.gms.common.api.Status;

/** A result carrying its status. */
public class StatusResult {
    public final Status status;

    public StatusResult(Status status) {
        this.status = status;
    }
}
