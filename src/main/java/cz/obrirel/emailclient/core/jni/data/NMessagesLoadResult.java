/*
 * Exposes a native batch of loaded messages together with a flag saying whether the batch is an
 * offline result.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Repository::CMessagesLoadResult")
@Platform(include = {"SEmailKitNative/Repository/CMessagesLoadResult.h"}, library = "nativeapp_jni")
public class NMessagesLoadResult extends NPointer {

    // Returns a by-value copy of the message vector held by the native result.
    @ByVal
    public native NMessageVector getMessages();

    public native boolean isOfflineResult();
}
