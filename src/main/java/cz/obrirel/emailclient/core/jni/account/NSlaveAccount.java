/*
 * JavaCPP binding to the native CSlaveAccount. It adds one query to NAccount: the account's
 * sending right.
 */
package cz.obrirel.emailclient.core.jni.account;

import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Platform(
    include = "SEmailKitNative/Account/CSlaveAccount.h",
    library = "nativeapp_jni"
)
@Name("EmailApp::Account::CSlaveAccount")
@SuppressWarnings("unused")
public class NSlaveAccount extends NAccount {

    /**
     * Returns the native value cast to int; the public getter converts it.
     */
    @Cast("int")
    @Name("getSendingRight")
    private native int getNativeSendingRight();

    /**
     * Turns the native int into SendingRight through fromNative.
     */
    public SendingRight getSendingRight() {
        return SendingRight.fromNative(getNativeSendingRight());
    }
}
