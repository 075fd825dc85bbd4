/*
 * Native TEvent instantiation for message notifications, used by seven NEventsNotifier members,
 * from the deleted event through send error to read. getValue adapts it to INativeEvent by
 * forwarding to the private native getLastInvokeValue, whose by-value result gives each caller its
 * own copy.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent;
import cz.obrirel.emailclient.core.jni.wraptools.events.NBaseEvent;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::TEvent<EmailApp::Events::CMessageNotification>")
@Platform(library = "nativeapp_jni", include = {"SEmailKitNative/submodules/WrapTools/TEvent.h", "SEmailKitNative/Events/CMessageNotification.h"})
public class NMessageNotificationEvent extends NBaseEvent implements INativeEvent<NMessageNotification> {

    @Override
    public NMessageNotification getValue() {
        return getLastInvokeValue();
    }

    @ByVal
    private native NMessageNotification getLastInvokeValue();
}
