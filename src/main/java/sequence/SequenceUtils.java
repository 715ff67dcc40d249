/*
 * Static factories for a GeneratorSequence and for a FilteringSequence that drops null items from
 * its source.
 */
package sequence;

import java.util.Objects;
import java.util.function.Function;

public final class SequenceUtils {
    private SequenceUtils() {
    }

    public static GeneratorSequence generate(Object seed, Function<Object, Object> next) {
        return new GeneratorSequence(seed, next);
    }

    public static FilteringSequence filterNotNull(Iterable<Object> source) {
        return new FilteringSequence(source, Objects::nonNull);
    }
}
