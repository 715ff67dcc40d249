/*
 * Holds the owner, continuation and kind it is built with in final fields. invoke ignores both of
 * its arguments and always returns null, so building and running the block changes no state of its
 * own.
 */
package solraren;

import continuation.Resumable;
import functions.BiCallable;

/**
 * A block started in a picker fragment's scope by a tap. Kind 1: the camera cell of the media
 * grid (owner: the picker fragment); kind 0: a tap handled by a ClickDispatcher (owner) on a
 * SolraRenFragment. The block hands the tap to the fragment's scope and ends; the picker's own
 * state classes do the work that follows.
 */
public final class LaunchBlock implements BiCallable {
    public final Object owner;
    public final Resumable continuation;
    public final int kind;

    public LaunchBlock(Object owner, Resumable continuation, int kind) {
        this.owner = owner;
        this.continuation = continuation;
        this.kind = kind;
    }

    /** Runs the block in scope; returns its result (none). */
    public Object invoke(Object scope, Object continuation) {
        return null;
    }
}
