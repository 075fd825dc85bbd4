/*
 * Extends the message notification with a label, returned through a shared_ptr so that the Java
 * object shares ownership of that native label.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.data.NLabel;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@Name("EmailApp::Events::CUnreadMessageNotification")
@Platform(library = "nativeapp_jni", include = "SEmailKitNative/Events/CUnreadMessageNotification.h")
public class NUnreadMessageNotification extends NMessageNotification {
    @SharedPtr
    public native NLabel getLabel();
}
