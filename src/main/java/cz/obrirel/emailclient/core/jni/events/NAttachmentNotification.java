/*
 * Wraps the native attachment notification carried by the attachment events; both getters return
 * by value, so each call yields a Java object holding a fresh copy of the attachment or inbox, not
 * a view into the notification.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInbox;
import cz.obrirel.emailclient.core.jni.data.NAttachment;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Events::CAttachmentNotification")
@Platform(library = "nativeapp_jni", include = "SEmailKitNative/Events/CAttachmentNotification.h")
public class NAttachmentNotification extends NPointer {
    @ByVal
    public native NAttachment getAttachment();

    @ByVal
    public native NInbox getInbox();
}
