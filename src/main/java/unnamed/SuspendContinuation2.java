/*
 * A continuation frame for a suspending emit. On resume it stores the result, sets the sign bit of
 * label, and calls flow.emit again with itself.
 */
package unnamed;

public final class SuspendContinuation2 extends ContinuationFrame {
    public Object result;
    public int label;

    public final SuspendingEmitter flow;

    public SuspendContinuation2(SuspendingEmitter flow, ContinuationFrame continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return flow.emit(null, this);
    }
}
