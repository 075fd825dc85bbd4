/*
 * Wraps the native message notification, the payload of the notifier's message events and the base
 * class of NUnreadMessageNotification; both getters return by value, so each call copies the inbox
 * or the full message vector.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInbox;
import cz.obrirel.emailclient.core.jni.data.NMessageVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Events::CMessageNotification")
@Platform(library = "nativeapp_jni", include = "SEmailKitNative/Events/CMessageNotification.h")
public class NMessageNotification extends NPointer {

    @ByVal
    public native NInbox getInbox();

    @ByVal
    public native NMessageVector getMessages();
}
