/*
 * Binds the native TEvent template instantiated for attachment notifications and adapts it to
 * INativeEvent. getValue delegates to the private native getLastInvokeValue, whose result comes
 * back by value, so every call returns a new Java object wrapping its own copy of the
 * notification.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent;
import cz.obrirel.emailclient.core.jni.wraptools.events.NBaseEvent;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::TEvent<EmailApp::Events::CAttachmentNotification>")
@Platform(library = "nativeapp_jni", include = {"SEmailKitNative/submodules/WrapTools/TEvent.h", "SEmailKitNative/Events/CAttachmentNotification.h"})
public class NAttachmentNotificationEvent extends NBaseEvent implements INativeEvent<NAttachmentNotification> {

    @Override
    public NAttachmentNotification getValue() {
        return getLastInvokeValue();
    }

    @ByVal
    private native NAttachmentNotification getLastInvokeValue();
}
