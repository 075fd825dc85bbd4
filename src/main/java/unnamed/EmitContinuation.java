/*
 * Continuation frame that holds the k04 collector and re-enters its emit when resumed.
 */
package unnamed;

public final class EmitContinuation extends s22 {
    public final k04 flow;
    public int label;
    public Object result;
    public Object savedResult;
    public k04 source;

    public EmitContinuation(k04 collector, p22 continuation) {
        super(continuation);
        this.flow = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label is set before emit is called again with a null value and this
        // frame, after the resumed value has been stored in result.
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
