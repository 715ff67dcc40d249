/*
 * Chains steps: resumeWith feeds the incoming result to invokeSuspend and passes what it returns
 * to completion, so a chain ends at a null completion.
 */
package suspendable;

import continuation.Resumable;

/**
 * One resumable step: invokeSuspend computes its result, which goes on to the completion that
 * started it.
 */
public abstract class SuspendTask implements Resumable {
    public final Resumable completion;

    public SuspendTask(Resumable completion) {
        this.completion = completion;
    }

    public Resumable create(Resumable completion, Object value) {
        throw new UnsupportedOperationException("create not supported");
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object result) {
        // An exception from invokeSuspend propagates to the caller, and completion is then not
        // resumed.
        Object value = invokeSuspend(result);
        if (completion != null) {
            completion.resumeWith(value);
        }
    }
}
