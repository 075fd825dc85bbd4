/*
 * Declares the listener that receives each sync error, wrapped as a SyncErrorEvent.
 */
package cz.obrirel.emailclient.core.jni.sync;

public interface ISyncErrorLoggerCallback {

    void onError(SyncErrorEvent event);
}
