/*
 * Binds the native sync controller through JavaCPP. sync runs a synchronization of one inbox with
 * the given parameters and returns its outcome as a SyncResult. The two member getters expose the
 * controller's in-progress flag and its state-change event, whose values are NSyncEvent objects.
 */
package cz.obrirel.emailclient.core.jni.sync;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInbox;
import cz.obrirel.emailclient.core.jni.util.JniUtils;
import cz.obrirel.emailclient.core.jni.wraptools.NBoolProperty;

import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.MemberGetter;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Sync::CSyncController")
@Platform(include = "SEmailKitNative/Sync/Synchronizer/CSyncController.h",
        library = JniUtils.JNI_LIBRARY_NAME)
public class NSyncController extends NPointer {

    @ByVal
    public native SyncResult sync(@ByVal NInbox account,
            @ByVal NSyncControllerParams params);

    /**
     * ByRef with MemberGetter returns the native member itself rather than a fresh object, so the
     * returned wrapper depends on this controller staying allocated.
     */
    @ByRef
    @MemberGetter
    public native NBoolProperty SyncInProgress();

    @ByRef
    @MemberGetter
    public native NSyncEventEvent OnSyncStateChanged();
}
