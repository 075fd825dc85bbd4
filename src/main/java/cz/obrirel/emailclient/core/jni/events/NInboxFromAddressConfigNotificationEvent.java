/*
 * Native TEvent instantiation for from-address configuration notifications, reached through the
 * notifier's OnInboxAddressConfigChanged member. getValue adapts it to INativeEvent by forwarding
 * to the private native getLastInvokeValue, and because the notification is returned by value,
 * each call yields a separate copy.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent;
import cz.obrirel.emailclient.core.jni.wraptools.events.NBaseEvent;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::TEvent<EmailApp::Events::CInboxFromAddressConfigNotification>")
@Platform(library = "nativeapp_jni", include = {"SEmailKitNative/submodules/WrapTools/TEvent.h", "SEmailKitNative/Events/CInboxFromAddressConfigNotification.h"})
public class NInboxFromAddressConfigNotificationEvent extends NBaseEvent implements INativeEvent<NInboxFromAddressConfigNotification> {
    @Override
    public NInboxFromAddressConfigNotification getValue() {
        return getLastInvokeValue();
    }

    @ByVal
    private native NInboxFromAddressConfigNotification getLastInvokeValue();
}
