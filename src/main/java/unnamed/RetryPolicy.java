/*
 * Immutable retry settings with three shared presets; the constructor rejects a policy that asks
 * both to retry and to complete without failure.
 */
package unnamed;

public final class RetryPolicy {
    public final boolean shouldRetry;
    public final long delayMillis;
    public final boolean completeWithoutFailure;

    public static final RetryPolicy NONE = new RetryPolicy(0, false, false);
    public static final RetryPolicy DEFAULT = new RetryPolicy(500, true, false);
    public static final RetryPolicy COMPLETE_WITHOUT_FAILURE;

    static {
        new RetryPolicy(100, true, false);
        COMPLETE_WITHOUT_FAILURE = new RetryPolicy(0, false, true);
    }

    public RetryPolicy(long delayMillis, boolean shouldRetry, boolean completeWithoutFailure) {
        this.shouldRetry = shouldRetry;
        this.delayMillis = delayMillis;
        // Only policies with completeWithoutFailure set reach the check, which receives
        // !shouldRetry; the preset (0, false, true) passes it true.
        if (completeWithoutFailure) {
            Checks.check("shouldRetry must be false when completeWithoutFailure is set to true", !shouldRetry);
        }
        this.completeWithoutFailure = completeWithoutFailure;
    }
}
