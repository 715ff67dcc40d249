/*
 * Lazy mapped view: each iterator wraps a fresh source iterator and applies transform on every
 * next call.
 */
package sequence;

import java.util.Iterator;
import java.util.function.Function;

/**
 * Each item of the source passed through transform, lazily. kind 1 is the plain mapping (the only
 * one used).
 */
public final class TransformingSequence implements Iterable<Object> {
    public final Iterable<Object> source;
    public final Function<Object, Object> transform;
    public final int kind;

    public TransformingSequence(Iterable<Object> source, Function<Object, Object> transform, int kind) {
        this.source = source;
        this.transform = transform;
        this.kind = kind;
    }

    @Override
    public Iterator<Object> iterator() {
        final Iterator<Object> it = source.iterator();
        return new Iterator<Object>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Object next() {
                // Results are not cached, so walking the sequence twice runs transform again on
                // each item; an exhausted source throws from it.next() before transform runs.
                return transform.apply(it.next());
            }
        };
    }
}
