/*
 * Binds the native push notification registration manager. Its one call registers the given
 * inboxes for push notifications. It passes the Android and Firebase identifiers, a language
 * string and the requested push types as string pairs. The outcome comes back as a GenericResult
 * by value.
 */
package cz.obrirel.emailclient.core.jni.notification;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NInboxIds;
import cz.obrirel.emailclient.core.jni.common.GenericResult;
import cz.obrirel.emailclient.core.jni.datatype.StringPairStdVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("EmailApp::PushNotification::CPushNotificationRegistrationManager")
@Platform(include = "SEmailKitNative/PushNotification/CPushNotificationRegistrationManager.h", library = "nativeapp_jni")
public class NPushNotificationRegistrationManager extends NPointer {

    @ByVal
    public native GenericResult registerPushNotifications(@ByVal NInboxIds uids, @StdString String androidId, @StdString String firebaseId, @StdString String lang, @ByVal StringPairStdVector pushTypes);
}
