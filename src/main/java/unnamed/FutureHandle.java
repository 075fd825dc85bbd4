/*
 * Lets a scheduled task be disposed through DisposableResource by cancelling its future.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public final class FutureHandle implements DisposableResource {
    public final ScheduledFuture future;

    public FutureHandle(ScheduledFuture scheduledFuture) {
        this.future = scheduledFuture;
    }

    @Override
    public final void dispose() {
        // Passing false lets a run already in progress finish without interruption. A completed
        // future is unaffected.
        this.future.cancel(false);
    }

    @Override
    public final String toString() {
        return "DisposableFutureHandle[" + this.future + "]";
    }
}
