/*
 * Resumes a suspended CoroutineHost call: invokeSuspend records the resumed value, sets the sign
 * bit of label, and re-enters CoroutineHost.runSuspend with this same continuation.
 */
package unnamed;

public final class ContinuationImpl2 extends ContinuationImpl {

    public Object result;

    public int label;

    public final CoroutineHost owner;

    public ContinuationImpl2(CoroutineHost owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CoroutineHost.runSuspend(this.owner, this);
    }
}
