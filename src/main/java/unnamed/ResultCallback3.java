/*
 * A callback contract that reports either a successful completion with no value or a failure with
 * a Throwable.
 */
package unnamed;

public abstract class ResultCallback3 {
    public abstract void onError(Throwable error);

    public abstract void onSuccess();
}
