/*
 * Continuation for SuspendingStore.put. When resumed, it stores the result, sets the flag bit on
 * label and calls put again with null for the two other arguments.
 */
package unnamed;

public final class SuspendContinuation extends BaseContinuation
{
    public final SuspendingStore owner;
    public Object result;
    public int label;
    
    public SuspendContinuation(final SuspendingStore owner, final BaseContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit of the label flags a resumed call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.put(null, null, this);
    }
}
