/*
 * Callback that receives either a successful result object or the exception that caused the
 * failure.
 */
package unnamed;

public interface ResultCallback2 {
    void onError(Exception exc);

    void onSuccess(Object obj);
}
