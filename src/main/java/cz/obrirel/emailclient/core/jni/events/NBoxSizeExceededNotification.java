/*
 * Wraps the native box-size notification delivered through OnBoxSizeChecked, exposing the native
 * isBoxSizeExceeded flag and, by value, a copy of the inbox the notification refers to.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInbox;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Events::CBoxSizeExceededNotification")
@Platform(library = "nativeapp_jni", include = "SEmailKitNative/Events/CBoxSizeExceededNotification.h")
public class NBoxSizeExceededNotification extends NPointer {
    public native boolean isBoxSizeExceeded();

    @ByVal
    public native NInbox getInbox();
}
