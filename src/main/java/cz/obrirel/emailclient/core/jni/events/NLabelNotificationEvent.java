/*
 * Native TEvent instantiation for label notifications, shared by the three label events on
 * NEventsNotifier. getValue fulfils INativeEvent by forwarding to the private native
 * getLastInvokeValue, and the by-value return means every call copies the notification afresh.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent;
import cz.obrirel.emailclient.core.jni.wraptools.events.NBaseEvent;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::TEvent<EmailApp::Events::CLabelNotification>")
@Platform(library = "nativeapp_jni", include = {"SEmailKitNative/submodules/WrapTools/TEvent.h", "SEmailKitNative/Events/CLabelNotification.h"})
public class NLabelNotificationEvent extends NBaseEvent implements INativeEvent<NLabelNotification> {
    @Override
    public NLabelNotification getValue() {
        return getLastInvokeValue();
    }

    @ByVal
    private native NLabelNotification getLastInvokeValue();
}
