/*
 * Holds an error and a cancelled flag; shared SUCCESS and cancelled FAILURE instances exist only
 * when FutureSupport.generateCauses is false, otherwise both stay null.
 */
package unnamed;

public final class Outcome {

    public Outcome(Throwable th, boolean flag) {
        this.cancelled = flag;
        this.error = th;
    }

    public final boolean cancelled;
    public final Throwable error;
    public static Outcome SUCCESS;
    public static Outcome FAILURE;

    static {
        if (FutureSupport.generateCauses) {
            SUCCESS = null;
            FAILURE = null;
        } else {
            SUCCESS = new Outcome(null, false);
            FAILURE = new Outcome(null, true);
        }
    }
}
