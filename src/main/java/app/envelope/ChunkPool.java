/*
 * One static list shared by every user; ArrayList is not synchronised, so access must stay on one
 * thread.
 */
package app.envelope;

import java.util.ArrayList;

/** Cross-fade chunks (CrossFadeInfo) that are drawn and can be used again by the renderer. */
public final class ChunkPool {
    public static final ArrayList pool = new ArrayList();
}
