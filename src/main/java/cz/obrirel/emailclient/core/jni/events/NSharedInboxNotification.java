/*
 * Wraps the native shared-inbox notification behind the notifier's added, updated and deleted
 * shared-inbox events, returning by value a copy of the inbox and of the shared-inbox vector.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInbox;
import cz.obrirel.emailclient.core.jni.data.NInboxVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Events::CSharedInboxNotification")
@Platform(library = "nativeapp_jni", include = "SEmailKitNative/Events/CSharedInboxNotification.h")
public class NSharedInboxNotification extends NPointer {
    @ByVal
    public native NInbox getInbox();

    @ByVal
    public native NInboxVector getSharedInboxes();
}
