/*
 * Fetches the email support model for a given account and inbox pair. It offers a fresh lookup and
 * a cached lookup, each returning a shared-pointer wrapper.
 */
package cz.obrirel.emailclient.core.jni.appstate;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInboxIds;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@Name("EmailApp::AppState::CAppStateProvider")
@Platform(
        include = "SEmailKitNative/AppState/CAppStateProvider.h",
        library = "nativeapp_jni"
)
public class NAppStateProvider extends NPointer {
    /**
     * The ids are passed by value, and the returned model shares ownership with the native
     * provider.
     */
    public native @SharedPtr NEmailSupportModel getEmailSupportModel(@ByVal NInboxIds inboxIds);
    public native @SharedPtr NEmailSupportModel getCachedEmailSupportModel(@ByVal NInboxIds inboxIds);
}
