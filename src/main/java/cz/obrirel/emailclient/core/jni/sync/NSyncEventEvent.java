/*
 * Binds the native event template specialized for sync events. It fulfils INativeEvent by making
 * getValue return the value the event was last invoked with.
 */
package cz.obrirel.emailclient.core.jni.sync;

import cz.obrirel.emailclient.core.jni.util.JniUtils;
import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent;
import cz.obrirel.emailclient.core.jni.wraptools.events.NBaseEvent;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::TEvent<EmailApp::Sync::CSyncEvent>")
@Platform(include = {
    "SEmailKitNative/submodules/WrapTools/TEvent.h",
    "SEmailKitNative/Sync/Synchronizer/CSyncEvent.h"
},
        library = JniUtils.JNI_LIBRARY_NAME)
public class NSyncEventEvent extends NBaseEvent implements INativeEvent<NSyncEvent> {

    // Returned by value, so each call produces a new NSyncEvent wrapper.
    @ByVal
    public native NSyncEvent getLastInvokeValue();

    @Override
    public NSyncEvent getValue() {
        return getLastInvokeValue();
    }
}
