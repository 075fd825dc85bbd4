/*
 * Suspend lambda body that rethrows a failed result and otherwise returns the result value
 * unchanged.
 */
package unnamed;

public final class ResultContinuation extends SuspendLambdaBase {

    public ResultContinuation(final CoroutineContinuation continuation) {
        super(continuation);

    }

    @Override
    public final Object invokeSuspend(final Object result) {
        ResultUtils.throwOnFailure(result);
        return result;
    }
}
