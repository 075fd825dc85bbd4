/*
 * Bridges native sync requests to a Java listener. The constructor stores the listener and then
 * passes this object to allocate to create the bound native callback. The private onSyncRequested
 * has no Java caller, so it is reached only from the native side. It reads the inbox and sync
 * parameters from the native members and hands both to the listener. release frees the native
 * object and clears the listener.
 */
package cz.obrirel.emailclient.core.jni.sync;

import cz.obrirel.androidnativekit.NativeCallbackClass;
import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInbox;
import cz.obrirel.emailclient.core.jni.util.JniUtils;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.MemberGetter;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@NativeCallbackClass
@Name("EmailApp::Sync::CAndroidSyncRequestCallback")
@Platform(include = "Android/Sync/CAndroidSyncRequestCallback.h",
        library = JniUtils.JNI_LIBRARY_NAME)
public class NSyncRequestCallback extends NPointer {

    /**
     * May be null, either passed in or cleared by release. It is checked before every forward.
     */
    private ISyncRequestCallback mCallback;

    public NSyncRequestCallback(ISyncRequestCallback callback) {
        mCallback = callback;
        // The listener is set before allocate so it is present once the native callback is bound
        // to this object.
        allocate(this);
    }

    private void onSyncRequested() {
        // Both members are read before the null check, so they are fetched even when nobody
        // listens.
        final NInbox account = account();
        final NSyncControllerParams syncParams = syncParams();

        if (mCallback != null) {
            mCallback.onSyncRequested(account, syncParams);
        }
    }

    private native void allocate(Object nativeCallbackObject);

    @ByVal
    @MemberGetter
    private native NInbox account();

    @ByVal
    @MemberGetter
    private native NSyncControllerParams syncParams();

    @Override
    public void release() {
        // The native side is freed first and then the listener is dropped, so later requests are
        // ignored.
        super.release();
        mCallback = null;
    }

}
