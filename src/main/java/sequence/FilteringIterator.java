/*
 * Pulls from the source iterator inside hasNext until the predicate accepts an item, caches that
 * item, and hands it out in next.
 */
package sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a FilteringSequence, looking ahead for the next item that passes its predicate.
 */
public final class FilteringIterator implements Iterator<Object> {
    private final Iterator<Object> source;
    private final FilteringSequence sequence;
    private Object nextItem;
    private boolean hasNextItem;

    public FilteringIterator(FilteringSequence sequence) {
        this.sequence = sequence;
        this.source = sequence.source.iterator();
    }

    @Override
    public boolean hasNext() {
        // Repeated hasNext calls do not advance, since the loop stops once an item is cached.
        while (!hasNextItem && source.hasNext()) {
            Object item = source.next();
            if (sequence.predicate.test(item)) {
                nextItem = item;
                hasNextItem = true;
            }
        }
        return hasNextItem;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // A flag, not a null test, marks the cached item, so an accepted null is still returned.
        hasNextItem = false;
        Object item = nextItem;
        // Dropped so the iterator does not keep a returned item reachable.
        nextItem = null;
        return item;
    }
}
