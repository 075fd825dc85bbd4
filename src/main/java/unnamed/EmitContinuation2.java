/*
 * Keeps the suspended state of an emit call on its collector (result, label and saved locals), and
 * resumes by calling emit again with itself.
 */
package unnamed;

public final class EmitContinuation2 extends ContinuationImpl {
    public Object result;
    public int label;
    public Object value;
    public FlowItem flow;
    public final EmittingCollector emitter;

    public EmitContinuation2(EmittingCollector collector, Continuation continuation) {
        super(continuation);
        this.emitter = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, then hands emit this same object, so the saved label and
        // fields carry over into the resumed call.
        this.label |= Integer.MIN_VALUE;
        return this.emitter.emit(null, this);
    }
}
