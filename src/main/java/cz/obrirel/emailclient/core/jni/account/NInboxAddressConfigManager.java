/*
 * Looks up an inbox's from-address configuration on the native side by account and inbox ids. It
 * offers a cached variant and a direct variant, both returning a by-value result wrapper.
 */
package cz.obrirel.emailclient.core.jni.account;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.data.NInboxFromAddressConfigResult;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Account::CInboxAddressConfigManager")
@Platform(
        include = "SEmailKitNative/Account/CInboxAddressConfigManager.h",
        library = "nativeapp_jni"
)
public class NInboxAddressConfigManager extends NPointer {
    /**
     * The ids are copied into the native call, so the caller keeps ownership of its NInboxIds.
     */
    public native @ByVal NInboxFromAddressConfigResult getCachedConfig(@ByVal NInboxIds inboxIds);
    public native @ByVal NInboxFromAddressConfigResult getConfig(@ByVal NInboxIds inboxIds);
}
