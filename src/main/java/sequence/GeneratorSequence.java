/*
 * Lazy chain built from a seed; each iterator restarts at the seed, and a null seed gives an empty
 * sequence.
 */
package sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;

/**
 * The seed, then next(seed), next(next(seed)), ... until next returns null.
 */
public final class GeneratorSequence implements Iterable<Object> {
    public final Object seed;
    public final Function<Object, Object> next;

    public GeneratorSequence(Object seed, Function<Object, Object> next) {
        this.seed = seed;
        this.next = next;
    }

    @Override
    public Iterator<Object> iterator() {
        return new Iterator<Object>() {
            private Object item = seed;

            @Override
            public boolean hasNext() {
                return item != null;
            }

            @Override
            public Object next() {
                if (item == null) {
                    throw new NoSuchElementException();
                }
                Object current = item;
                // The following item is computed while the current one is returned; with seed 1
                // and x -> x < 3 ? x + 1 : null, the items are 1, 2, 3. A function that never
                // returns null makes the sequence endless.
                item = next.apply(current);
                return current;
            }
        };
    }
}
