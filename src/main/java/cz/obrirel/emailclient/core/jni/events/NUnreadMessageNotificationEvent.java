/*
 * Native TEvent instantiation for unread-message notifications, behind OnUnreadMessages and
 * OnUnreadMessagesUnfiltered. getValue meets INativeEvent by forwarding to the private native
 * getLastInvokeValue, which returns by value, so each call yields a new copy carrying the
 * inherited inbox and messages plus the label.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent;
import cz.obrirel.emailclient.core.jni.wraptools.events.NBaseEvent;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::TEvent<EmailApp::Events::CUnreadMessageNotification>")
@Platform(library = "nativeapp_jni", include = {"SEmailKitNative/submodules/WrapTools/TEvent.h", "SEmailKitNative/Events/CUnreadMessageNotification.h"})
public class NUnreadMessageNotificationEvent extends NBaseEvent implements INativeEvent<NUnreadMessageNotification> {

    @Override
    public NUnreadMessageNotification getValue() {
        return getLastInvokeValue();
    }

    @ByVal
    private native NUnreadMessageNotification getLastInvokeValue();
}
