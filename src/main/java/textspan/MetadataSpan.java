/*
 * Wraps one SpanMetadata in a final field and adds nothing else.
 */
package textspan;

/**
 * A span object that carries the SpanMetadata it was made from.
 */
public final class MetadataSpan {
    public final SpanMetadata metadata;

    public MetadataSpan(SpanMetadata metadata) {
        this.metadata = metadata;
    }
}
