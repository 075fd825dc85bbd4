/*
 * Declares the listener told when a sync of one inbox is requested, along with the sync
 * parameters.
 */
package cz.obrirel.emailclient.core.jni.sync;

import cz.obrirel.emailclient.core.jni.account.NInbox;

public interface ISyncRequestCallback {

    void onSyncRequested(NInbox account, NSyncControllerParams syncParams);

}
