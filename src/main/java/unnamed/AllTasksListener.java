/*
 * Collects the outcome of a fixed number of tasks and completes one shared task source once every
 * outcome has arrived. Each callback bumps its counter under the same lock and then calls
 * checkCompletion, so the sum check sees a consistent state.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public final class AllTasksListener implements SuccessListener, CancelListener, FailureListener {

    public int cancelledCount;
    public Exception failure;
    public boolean hasCancellation;
    public final Object lock = new Object();
    public final int totalCount;
    public int failureCount;
    public int successCount;
    public final CompletableTask taskSource;

    public AllTasksListener(int count, CompletableTask tcs) {
        this.totalCount = count;
        this.taskSource = tcs;
    }

    /**
     * Completes only when the three counts sum to exactly totalCount, and counts only grow, so
     * that match happens once. Failure wins over cancellation, which wins over success. With 3
     * tasks ending in a failure, a cancel and a success, the source gets an ExecutionException
     * reading "1 out of 3 underlying tasks failed".
     */
    public final void checkCompletion() {
        if (successCount + failureCount + cancelledCount == totalCount) {
            if (failure != null) {
                var tcs = taskSource;
                var msg = failureCount + " out of " + totalCount + " underlying tasks failed";
                tcs.setException(new ExecutionException(msg, failure));
            } else if (hasCancellation) {
                taskSource.setCanceled();
            } else {
                taskSource.setResult(null);
            }
        }
    }

    @Override
    public final void onSuccess(Object result) {
        synchronized (lock) {
            successCount++;
            checkCompletion();
        }
    }

    @Override
    public final void onCanceled() {
        synchronized (lock) {
            cancelledCount++;
            hasCancellation = true;
            checkCompletion();
        }
    }

    @Override
    public final void onFailure(Exception e) {
        synchronized (lock) {
            failureCount++;
            // A later failure overwrites an earlier one, so the reported cause is the last
            // exception received.
            failure = e;
            checkCompletion();
        }
    }
}
