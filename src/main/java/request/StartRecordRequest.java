/*
 * Immutable bundle created when a take is requested. PrepareRunnable carries it through the
 * pre-record save and hands it, with the save outcome, to RecordStartTask on the main thread.
 */
package request;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RecordCallback;

import editor.ActiveEditorCheck;
import recorder.service.RecordServiceBinder;

/**
 * One request to start a take: the binder and project it was made for, the binder's request
 * count at that time, the editor that asked and the callback that hears whether it started.
 */
public final class StartRecordRequest {
    /**
     * Every field is final and set once, and none is checked for null.
     */
    public final RecordServiceBinder service;
    public final RMPrj project;
    public final long requestId;
    public final ActiveEditorCheck editorCheck;
    public final RecordCallback callback;
    public final int kind;

    public StartRecordRequest(RecordServiceBinder service, RMPrj project, long requestId, ActiveEditorCheck editorCheck, RecordCallback callback, int kind) {
        this.service = service;
        this.project = project;
        this.requestId = requestId;
        this.editorCheck = editorCheck;
        this.callback = callback;
        this.kind = kind;
    }
}
