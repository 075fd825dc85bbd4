/*
 * Bridges native sync error reports to a Java listener. The constructor stores the listener and
 * then passes this object to allocate, which creates the native callback bound to it. The private
 * onError has no Java caller, so it is reached only from the native side with an error code and
 * log text. It reads the affected inbox from the native account member and forwards all three
 * values as one SyncErrorEvent. release frees the native object and drops the listener.
 */
package cz.obrirel.emailclient.core.jni.sync;

import cz.obrirel.androidnativekit.NativeCallbackClass;
import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInbox;
import cz.obrirel.emailclient.core.jni.util.JniUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.MemberGetter;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@NativeCallbackClass
@Name("EmailApp::Sync::CAndroidSyncErrorLoggerCallback")
@Platform(include = "Android/Sync/CAndroidSyncErrorLoggerCallback.h",
        library = JniUtils.JNI_LIBRARY_NAME)
public class NSyncErrorLoggerCallback extends NPointer {

    /**
     * Source-only marker for ints that should hold one of the codes below. Nothing checks the
     * value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {}
    /**
     * Codes 0 to 8 describe journal sync failures, with 8 as the catch-all. Codes 9, 10 and 11
     * cover address book, folder and message sync.
     */
    public static final int JournalSync_ErrorCreate                 = 0;
    public static final int JournalSync_ErrorUpdate                 = 1;
    public static final int JournalSync_ErrorDelete                 = 2;
    public static final int JournalSync_ErrorNoMessage              = 3;
    public static final int JournalSync_ErrorSend                   = 4;
    public static final int JournalSync_ErrorFailedToLoadOriginal   = 5;
    public static final int JournalSync_ErrorAttachment             = 6;
    public static final int JournalSync_ErrorBoxExceeded            = 7;
    public static final int JournalSync_UnknownError                = 8;
    public static final int ABookSync_Error                         = 9;
    public static final int FolderSync_Error                        = 10;
    public static final int MessageSync_Error                       = 11;

    /**
     * May be null, either passed in by the caller or cleared by release. onError checks it before
     * use.
     */
    private ISyncErrorLoggerCallback mCallback;

    public NSyncErrorLoggerCallback(ISyncErrorLoggerCallback callback) {
        mCallback = callback;
        // The listener is assigned before the native object exists, so it is already in place once
        // the native callback is bound to this object.
        allocate(this);
    }

    private void onError(int errorType, String log) {
        // The account is read even when no listener is set.
        NInbox account = account();
        if (mCallback != null) {
            mCallback.onError(new SyncErrorEvent(account, errorType, log));
        }
    }

    private native void allocate(Object nativeCallbackObject);

    @ByVal
    @MemberGetter
    private native NInbox account();

    @Override
    public void release() {
        // The native object is released first; the listener is cleared afterwards. From then on
        // onError delivers nothing.
        super.release();
        mCallback = null;
    }
}
