/*
 * Holds the flags integer fixed at construction and has no methods of its own.
 */
package textspan;

/**
 * What is known about one span to be added: its flags (flag 4 marks a span that is left out).
 */
public final class SpanMetadata {
    public final int flags;

    public SpanMetadata(int flags) {
        this.flags = flags;
    }
}
