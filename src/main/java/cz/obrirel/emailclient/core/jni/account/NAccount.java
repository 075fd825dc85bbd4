package cz.obrirel.emailclient.core.jni.account;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

/**
 * Info about the mail account.
 * There are two specific user accounts - {@link #getAuthAccount() authentication account} and
 * {@link #getDataAccount() data account}.
 */
@Platform(
    include = "SEmailKitNative/Account/CAccount.h",
    library = "nativeapp_jni"
)
@Name("EmailApp::Account::CAccount")
@SuppressWarnings("unused")
public class NAccount extends NPointer {

    public NAccount() {
        allocate();
    }

    /**
     * Only the authentication account is given. The data account is left as the native constructor
     * sets it.
     */
    public NAccount(String mAuthAccount, int mAuthAccountOwner) {
        allocate(mAuthAccount, mAuthAccountOwner);
    }

    public NAccount(String mAuthAccount, int mAuthAccountOwner, String mDataAccount, int mDataAccountOwner) {
        allocate(mAuthAccount, mAuthAccountOwner, mDataAccount, mDataAccountOwner);
    }

    private native void allocate();

    private native void allocate(
        String authAccount,
        int authAccountOwner
    );

    private native void allocate(
        String authAccount,
        int authAccountOwner,
        String dataAccount,
        int dataAccountOwner
    );

    /**
     * @return Account that is used for authentication.
     */
    @ByVal
    public native NAccountInfo getAuthAccount();

    /**
     * @return Account that is used for data synchronization.
     */
    @ByVal
    public native NAccountInfo getDataAccount();
}
