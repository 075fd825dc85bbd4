/*
 * Wraps a native inbox record identified by account and inbox. It can be allocated empty, with
 * account details only, or with both account and inbox details. Its getters read the values back
 * from native memory.
 */
package cz.obrirel.emailclient.core.jni.account;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("EmailApp::Account::CInbox")
@Platform(
        include = "SEmailKitNative/Account/CInbox.h",
        library = "nativeapp_jni"
)
public class NInbox extends NPointer {
    /**
     * Each constructor calls the matching native allocate overload, so the fields set depend on
     * which one was used.
     */
    public NInbox() {
        allocate();
    }

    public NInbox(String accountEmail, int accountId) {
        allocate(accountEmail, accountId);
    }

    public NInbox(String accountEmail, int accountId, String inboxEmail, int inboxId) {
        allocate(accountEmail, accountId, inboxEmail, inboxId);
    }

    private native void allocate();
    private native void allocate(String accountEmail, int accountId);
    private native void allocate(String accountEmail, int accountId, String inboxEmail, int inboxId);

    /**
     * The ids are passed in as int but read back as long.
     */
    public native long getAccountId();
    public native @StdString String getAccountEmail();
    public native long getInboxId();
    public native @StdString String getInboxEmail();
}
