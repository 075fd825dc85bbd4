/*
 * Links this future's outcome to another future. An unset future either copies the other's value
 * at once, when it is done, or stores a placeholder task that finishes the link when it completes;
 * otherwise a cancelled state is passed on to the given future.
 */
package unnamed;

public final class TrustedFutureImpl extends TrustedFutureBase {

    /**
     * Returns true only when this call stored the value or the placeholder.
     */
    public final boolean setFuture(final ObservableFuture future) {
        future.getClass();
        Object value = this.value;
        if (value == null) {
            // A done source has its value copied and listeners run via complete; losing the CAS to
            // another writer returns false.
            if (future.isDone()) {
                final Object resolved = BaseFuture.getFutureValue(future);
                if (BaseFuture.ATOMIC_HELPER.casValue(this, null, resolved)) {
                    BaseFuture.complete(this, false);
                    return true;
                }
                return false;
            }
            // For a pending source, the task becomes the stored value and is registered on the
            // source with the direct executor.
            final SetFutureTask task = new SetFutureTask(this, future);
            if (BaseFuture.ATOMIC_HELPER.casValue(this, null, task)) {
                try {
                    future.addListener(task, DirectExecutor.INSTANCE);
                    return true;
                } catch (Throwable t) {
                    // If registering throws, the placeholder is swapped for a failure value only
                    // if it is still present; true is returned because this call claimed the
                    // future.
                    FailureValue failure;
                    try {
                        failure = new FailureValue(t);
                    } catch (final Exception | Error exception) {
                        // Building the failure value can itself fail, in which case a shared
                        // fallback failure is used.
                        failure = FailureValue.FALLBACK_INSTANCE;
                    }
                    BaseFuture.ATOMIC_HELPER.casValue(this, task, failure);
                    return true;
                }
            }
            // The CAS lost, so another writer set the value first; it is re-read for the check
            // below.
            value = this.value;
        }
        // a cancelled future propagates its cancellation to the given one
        if (value instanceof Outcome) {
            future.cancel(((Outcome) value).wasInterrupted);
        }
        return false;
    }
}
