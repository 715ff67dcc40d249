/*
 * Delivers a fetch result either straight to one waiter or to the whole list of replies waiting
 * under target.
 */
package o0;

import java.util.ArrayList;

/**
 * Receives a fetch result: kind 0 passes it to a waiting callback wrapper, kind 1 hands it to every
 * callback queued for the cache id.
 */
public final class FontFetchReply {
    public final int kind;
    public final Object target;

    public FontFetchReply(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void accept(e_2 result) {
        if (kind == 0) {
            ((g3.a_2) target).C(result);
            return;
        }
        ArrayList pending;
        // The list is removed under f_2.c, so each queued reply is served once and a later request
        // starts a new list; the replies then run outside the lock.
        synchronized (f_2.c) {
            pending = (ArrayList) f_2.d.remove(target);
        }
        if (pending != null) {
            for (Object callback : pending) {
                ((FontFetchReply) callback).accept(result);
            }
        }
    }
}
