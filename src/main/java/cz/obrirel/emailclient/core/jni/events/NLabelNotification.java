/*
 * Wraps the native label notification used by the notifier's label deleted, inserted and changed
 * events; getInbox and getLabels return by value, so each call copies the inbox or the whole label
 * vector.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInbox;
import cz.obrirel.emailclient.core.jni.data.NLabelVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Events::CLabelNotification")
@Platform(library = "nativeapp_jni", include = "SEmailKitNative/Events/CLabelNotification.h")
public class NLabelNotification extends NPointer {
    @ByVal
    public native NInbox getInbox();

    @ByVal
    public native NLabelVector getLabels();
}
