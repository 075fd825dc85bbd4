/*
 * Extends the inbox wrapper with the shared inbox's sending right, converted from the native
 * enum's integer value.
 */
package cz.obrirel.emailclient.core.jni.account;

import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Account::CSharedInbox")
@Platform(
        include = "SEmailKitNative/Account/CSharedInbox.h",
        library = "nativeapp_jni"
)
public class NSharedInbox extends NInbox {
    public SendingRight getSendingRight() {
        return SendingRight.fromNative(getNativeSendingRight());
    }
    /**
     * Exposed under a different Java name so the public getter can return the enum type. A native
     * value of 1 maps to SendFromMasterByDefault.
     */
    private native @Cast("int") @Name("getSendingRight") int getNativeSendingRight();
}
