/*
 * Continuation for SuspendingReader.read. When resumed, it stores the result, sets the flag bit on
 * label and calls read again, passing itself so the reader can pick up from this continuation.
 */
package unnamed;

public final class ResumeContinuation extends BaseContinuation
{
    public final SuspendingReader owner;
    public Object result;
    public int label;
    
    public ResumeContinuation(final SuspendingReader owner, final CoroutineContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit of the label flags a resumed call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.read(0, this);
    }
}
