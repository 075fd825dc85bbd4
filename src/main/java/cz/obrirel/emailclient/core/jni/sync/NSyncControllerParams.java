/*
 * Wraps the native set of flags that chooses which parts of an account a sync covers. The Java
 * constructor builds the native object, and the getters read the flags back.
 */
package cz.obrirel.emailclient.core.jni.sync;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.util.JniUtils;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Sync::CSyncControllerParams")
@Platform(include = "SEmailKitNative/Sync/Synchronizer/CSyncControllerParams.h",
        library = JniUtils.JNI_LIBRARY_NAME)
public class NSyncControllerParams extends NPointer {

    public native boolean shouldSyncMessages();

    public native boolean shouldSyncAbook();

    public native boolean shouldSyncUserAttributes();

    public native boolean shouldSyncSlaves();

    public native boolean shouldSyncLabels();

    public native boolean shouldSyncJournals();

    /**
     * The argument order (abook, journals, labels, messages, slaves, user attributes) differs from
     * the order of the getters above. Swapping two booleans compiles silently but syncs the wrong
     * parts.
     */
    public NSyncControllerParams(boolean syncAbook, boolean syncJournals,
            boolean syncLabels, boolean syncMessages, boolean syncSlaves,
            boolean syncUserAttributes) {
        allocate(syncAbook, syncJournals, syncLabels, syncMessages, syncSlaves,
                syncUserAttributes);
    }

    /**
     * JavaCPP maps allocate to the native constructor and fills this pointer with the result,
     * passing the six flags in the same order.
     */
    public native void allocate(boolean syncAbook, boolean syncJournals,
            boolean syncLabels, boolean syncMessages, boolean syncSlaves,
            boolean syncUserAttributes);
}
