/*
 * Immutable record of which editor asked for a take, the request id it held then and its kind; all
 * three fields are fixed at construction.
 */
package editor;

/**
 * Names the editor that asked for a recording and the request id it held then. kind 1 is the
 * multi-track editor, 2 the older multi-track screen and 3 the single-track editor; the take
 * starts only while that editor still holds requestId and is resumed.
 */
public final class ActiveEditorCheck {
    public final Object activity;
    public final long requestId;
    public final int kind;

    public ActiveEditorCheck(Object activity, long requestId, int kind) {
        this.activity = activity;
        this.requestId = requestId;
        this.kind = kind;
    }
}
