/*
 * Lazy filtered view: each iterator call starts a fresh FilteringIterator over a fresh source
 * iterator, so the view can be walked again if the source can.
 */
package sequence;

import java.util.Iterator;
import java.util.function.Predicate;

/**
 * The items of the source for which the predicate holds, read lazily through FilteringIterator.
 */
public final class FilteringSequence implements Iterable<Object> {
    public final Iterable<Object> source;
    public final Predicate<Object> predicate;

    public FilteringSequence(Iterable<Object> source, Predicate<Object> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public Iterator<Object> iterator() {
        return new FilteringIterator(this);
    }
}
