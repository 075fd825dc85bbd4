/*
 * Holds the suspended locals of DragAnimator.animateTo between resumptions. invokeSuspend stores
 * the result, sets the sign bit of label to mark a resume, and re-enters animateTo, which reads
 * its real arguments back from these fields.
 */
package unnamed;

public final class FlowContinuation extends ContinuationImpl {
    public AnimationScope L$0;
    public AnimationTarget L$1;
    public float F$0;
    public int label;
    public Object result;
    public final DragAnimator this$0;

    public FlowContinuation(DragAnimator dragAnimator, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = dragAnimator;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return DragAnimator.animateTo(this.this$0, null, null, 0.0f, 0.0f, this);
    }
}
