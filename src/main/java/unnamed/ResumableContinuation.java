/*
 * Continuation that stores the value it is resumed with and hands itself back to
 * SuspendHelpers.runStep.
 */
package unnamed;

public final class ResumableContinuation extends SuspendContinuationImpl {
    public SuspendSource owner;
    public SuspendTarget target;
    public Object result;
    public int label;

    public ResumableContinuation(SuspendContinuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Kept on the continuation because runStep receives only this object besides two nulls.
        this.result = obj;
        // Marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return SuspendHelpers.runStep(null, null, this);
    }
}
