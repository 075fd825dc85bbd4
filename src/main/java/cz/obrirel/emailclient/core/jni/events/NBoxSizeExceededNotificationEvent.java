/*
 * Native TEvent instantiation for box-size notifications, as exposed by the notifier's
 * OnBoxSizeChecked member. getValue satisfies INativeEvent by forwarding to the private native
 * getLastInvokeValue, which returns the notification by value, so each call gives a separate copy.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent;
import cz.obrirel.emailclient.core.jni.wraptools.events.NBaseEvent;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::TEvent<EmailApp::Events::CBoxSizeExceededNotification>")
@Platform(library = "nativeapp_jni", include = {"SEmailKitNative/submodules/WrapTools/TEvent.h", "SEmailKitNative/Events/CBoxSizeExceededNotification.h"})
public class NBoxSizeExceededNotificationEvent extends NBaseEvent implements INativeEvent<NBoxSizeExceededNotification> {

    @Override
    public NBoxSizeExceededNotification getValue() {
        return getLastInvokeValue();
    }

    @ByVal
    private native NBoxSizeExceededNotification getLastInvokeValue();
}
