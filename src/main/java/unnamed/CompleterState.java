package unnamed;

/**
 * Completion handle for a future; drops its references once a value or failure was accepted.
 */
public final class CompleterState {
    public Object tag;
    public l21 completer;
    public pb9 fallbackFuture;
    public boolean completionAttempted;

    public CompleterState() {
    }

    /**
     * Sets the value of the future; returns whether it was accepted.
     */
    public final boolean set(Object value) {
        completionAttempted = true;
        l21 completer = this.completer;
        boolean success = completer != null && completer.e.j(value);
        if (success) {
            tag = null;
            this.completer = null;
            fallbackFuture = null;
        }
        return success;
    }

    /**
     * Sets the failure cause of the future; returns whether it was accepted.
     */
    public final boolean setException(Throwable throwable) {
        completionAttempted = true;
        l21 completer = this.completer;
        boolean failed = completer != null && completer.e.k(throwable);
        if (failed) {
            tag = null;
            this.completer = null;
            fallbackFuture = null;
        }
        return failed;
    }

    /**
     * Fails a still pending future when this object is collected, and completes the
     * fallback future if no completion was ever attempted.
     */
    @Override
    public final void finalize() {
        l21 completer = this.completer;
        if (completer != null) {
            z4 future = completer.e;
            if (!future.isDone()) {
                future.k(new a2("The completer object was garbage collected - this future would otherwise never complete. The tag was: " + tag, 3));
            }
        }

        if (!completionAttempted) {
            z4 fallbackFuture = this.fallbackFuture;
            if (fallbackFuture != null) {
                fallbackFuture.j(null);
            }
        }
    }
}
