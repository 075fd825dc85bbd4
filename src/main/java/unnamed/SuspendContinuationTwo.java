/*
 * Continuation for SuspendingRangeSource.fetch. When resumed, it stores the result, sets the flag
 * bit on label and calls fetch again with 0 for both numeric arguments.
 */
package unnamed;

public final class SuspendContinuationTwo extends BaseContinuation
{
    public final SuspendingRangeSource owner;
    public Object result;
    public int label;
    
    public SuspendContinuationTwo(final SuspendingRangeSource owner, final BaseContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit of the label flags a resumed call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetch(0L, 0L, this);
    }
}
