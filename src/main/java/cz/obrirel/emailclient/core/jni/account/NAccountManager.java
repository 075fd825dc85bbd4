/*
 * Lets native code obtain and refresh account access tokens through a Java token manager. The
 * constructor stores the manager and then allocates the native object with a raw reference to this
 * Java instance, so the native side can call the two public token methods. Releasing the wrapper
 * drops the manager reference.
 */
package cz.obrirel.emailclient.core.jni.account;

import cz.obrirel.androidnativekit.NativeCallbackClass;
import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.Raw;

@NativeCallbackClass
@Name("EmailApp::Account::CAndroidAccountManager")
@Platform(
        include = "Android/SEmailKitNative/Account/CAndroidAccountManager.h",
        library = "nativeapp_jni"
)
public class NAccountManager extends NPointer {
    /**
     * Set before allocate runs, so it is already in place if the native side calls back during or
     * right after allocation.
     */
    private IAccountTokenManager mTokenManager;


    public NAccountManager(IAccountTokenManager tokenManager) {
        mTokenManager = tokenManager;
        allocate(this);
    }

    private native void allocate(@Raw Object self);

    /**
     * Clears the manager after freeing the native object. Any later token call then throws a
     * NullPointerException instead of reaching the manager.
     */
    @Override
    public void release() {
        super.release();
        mTokenManager = null;
    }

    public String getAccessToken(long accountId) {
        return mTokenManager.getAccessToken(accountId);
    }

    /**
     * Forwards to the manager's refreshAuthToken, which returns the new token string to the
     * caller.
     */
    public String refreshAccountToken(long accountId) {
        return mTokenManager.refreshAuthToken(accountId);
    }

    public interface IAccountTokenManager {
        String getAccessToken(long accountId);

        String refreshAuthToken(long accountId);
    }
}
