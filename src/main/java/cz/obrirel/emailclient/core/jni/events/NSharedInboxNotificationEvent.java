/*
 * Native TEvent instantiation for shared-inbox notifications, returned by reference from three
 * NEventsNotifier members. getValue implements INativeEvent by forwarding to the private native
 * getLastInvokeValue; since that returns by value, each call produces a separate copy of the
 * notification.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent;
import cz.obrirel.emailclient.core.jni.wraptools.events.NBaseEvent;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::TEvent<EmailApp::Events::CSharedInboxNotification>")
@Platform(library = "nativeapp_jni", include = {"SEmailKitNative/submodules/WrapTools/TEvent.h", "SEmailKitNative/Events/CSharedInboxNotification.h"})
public class NSharedInboxNotificationEvent extends NBaseEvent implements INativeEvent<NSharedInboxNotification> {

    @Override
    public NSharedInboxNotification getValue() {
        return getLastInvokeValue();
    }

    @ByVal
    private native NSharedInboxNotification getLastInvokeValue();
}
