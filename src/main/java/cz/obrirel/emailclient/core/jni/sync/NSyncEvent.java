/*
 * Wraps one native sync state notification. It exposes the event kind as an int matching the
 * constants here, plus a message converted from a native std::string.
 */
package cz.obrirel.emailclient.core.jni.sync;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.util.JniUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("EmailApp::Sync::CSyncEvent")
@Platform(include = "SEmailKitNative/Sync/Synchronizer/CSyncEvent.h",
        library = JniUtils.JNI_LIBRARY_NAME)
public class NSyncEvent extends NPointer {

    /**
     * Source-only marker for ints holding one of the four event kinds below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncEventType {}
    public static final int SYNC_START = 0;
    public static final int SYNC_COMPLETE = 1;
    public static final int SYNC_ERROR = 2;
    public static final int SYNC_AUTH_ERROR = 3;

    /**
     * The native kind is cast to int for comparison with the constants. For example, 3 means
     * SYNC_AUTH_ERROR.
     */
    @Cast("int")
    public native int getSyncEventType();

    @StdString
    public native String getMessage();
}
