/*
 * Wraps the native notification delivered through OnInboxAddressConfigChanged.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInboxIds;
import cz.obrirel.emailclient.core.jni.data.NInboxFromAddressConfig;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@Name("EmailApp::Events::CInboxFromAddressConfigNotification")
@Platform(library = "nativeapp_jni", include = "SEmailKitNative/Events/CInboxFromAddressConfigNotification.h")
public class NInboxFromAddressConfigNotification extends NPointer {

    /**
     * Returned by value, so the ids are a copy made at the moment of the call.
     */
    @ByVal
    public native NInboxIds getInboxIds();

    /**
     * Returned through a shared_ptr, so the Java object shares ownership of the native
     * configuration.
     */
    @SharedPtr
    public native NInboxFromAddressConfig getInboxFromAddressConfig();
}
