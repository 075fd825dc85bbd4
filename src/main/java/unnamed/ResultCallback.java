/*
 * Receives an asynchronous outcome as either a value or an error.
 */
package unnamed;

public interface ResultCallback {
    void onResult(Object value);

    void onError(Object error);
}
