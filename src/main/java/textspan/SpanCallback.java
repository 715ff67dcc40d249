/*
 * Implementations get each span's text range and metadata before getResult is asked for the
 * finished text.
 */
package textspan;

/**
 * Collects spans for a text: addSpan is called for each found span, getResult returns the text
 * with them.
 */
public interface SpanCallback {
    boolean addSpan(CharSequence text, int start, int end, SpanMetadata metadata);

    Object getResult();
}
