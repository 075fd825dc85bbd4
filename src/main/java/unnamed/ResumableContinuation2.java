/*
 * Coroutine continuation that wraps a delegate and resumes it either through the delegate's
 * interceptor or directly, converting the raw value to a Result first.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public class ResumableContinuation2 extends ContinuationBase implements CoroutineStackFrame {
    public final Continuation delegate;

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation continuation = this.delegate;
        if (!(continuation instanceof CoroutineStackFrame)) {
            continuation = null;
        }
        return (CoroutineStackFrame) continuation;
    }

    public ResumableContinuation2(Continuation delegate, CoroutineContext context) {
        super(context, true, true);
        this.delegate = delegate;
    }

    @Override
    public final boolean isScoped() {
        return true;
    }

    /**
     * Empty hook; subclasses can override it, since neither the class nor the method is final.
     */
    public void onCancelled() {

    }

    @Override
    public void resumeIntercepted(Object obj) {
        IntrinsicsJvm.dispatch(CoroutineIntrinsics.intercepted(this.delegate), ResultKt.toResult(obj));
    }

    @Override
    public void resumeDelegate(Object obj) {
        this.delegate.resumeWith(ResultKt.toResult(obj));
    }
}
