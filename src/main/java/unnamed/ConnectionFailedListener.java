/*
 * Callback interface that receives a ConnectionFailure describing a failed connection attempt.
 */
package unnamed;

public interface ConnectionFailedListener
{
    void onConnectionFailed(ConnectionFailure failure);
}
