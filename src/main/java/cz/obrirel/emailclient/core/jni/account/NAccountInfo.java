/*
 * JavaCPP binding to the native CAccountInfo, holding an account name and user id. The constructor
 * allocates the native object, and the getters read from it. @StdString converts the native string
 * into a Java String.
 */
package cz.obrirel.emailclient.core.jni.account;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Platform(
    include = "SEmailKitNative/Account/CAccountInfo.h",
    library = "nativeapp_jni"
)
@Name("EmailApp::Account::CAccountInfo")
@SuppressWarnings("unused")
public class NAccountInfo extends NPointer {

    public NAccountInfo(
        String accountName,
        int userId
    ) {
        // Creates the native object and attaches it to this pointer, so the getters work only
        // after it has run.
        allocate(accountName, userId);
    }

    private native void allocate(
        String accountName,
        int userId
    );

    /**
     * @return name of the account
     */
    @StdString
    public native String getAccountName();

    /**
     * @return user ID for the account
     */
    public native int getUserId();
}
