/*
 * Holds the resume state for a suspending call on its owner. invokeSuspend stores the result, sets
 * the label's sign bit and calls owner.execute again with this continuation.
 */
package unnamed;

public final class SuspendContinuation3 extends s22 {

    public final SuspendingSource owner;
    public Object result;
    public int label;

    public SuspendContinuation3(SuspendingSource owner, s22 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.execute(((SuspendContinuation3)this));
    }
}
