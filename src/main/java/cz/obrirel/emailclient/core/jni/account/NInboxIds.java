/*
 * Holds an account id and inbox id pair in native memory. It is used as the lookup key for the
 * config and app-state providers.
 */
package cz.obrirel.emailclient.core.jni.account;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Account::CInboxIds")
@Platform(
        include = "SEmailKitNative/Account/CInboxIds.h",
        library = "nativeapp_jni"
)
public class NInboxIds extends NPointer {
    public NInboxIds(int accountId, int inboxId) {
        allocate(accountId, inboxId);
    }

    private native void allocate(int accountId, int inboxId);

    /**
     * Returns long although the constructor takes int ids.
     */
    public native long getAccountId();
    public native long getInboxId();
}
