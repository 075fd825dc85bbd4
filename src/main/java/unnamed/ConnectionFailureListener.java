/*
 * Single-method callback that is handed a ConnectionFailure.
 */
package unnamed;

public interface ConnectionFailureListener {

    void onConnectionFailed(ConnectionFailure failure);
}
