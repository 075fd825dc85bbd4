/*
 * Exposes the native email application core to Java. The constructor builds the native object from
 * a user agent, a database path and a mock flag. The getters then hand out its components: some as
 * shared-pointer wrappers and some as by-value copies. The setters register Java-implemented
 * collaborators such as the account manager and callbacks, so the native side can call back into
 * Java. The other wrappers in this package are mostly obtained through this object rather than
 * constructed directly.
 */
package cz.obrirel.emailclient.core.jni;

import cz.obrirel.emailclient.core.jni.account.NAccountManager;
import cz.obrirel.emailclient.core.jni.account.NInbox;
import cz.obrirel.emailclient.core.jni.account.NInboxAddressConfigManager;
import cz.obrirel.emailclient.core.jni.appstate.NAppStateProvider;
import cz.obrirel.emailclient.core.jni.attachment.NAttachmentProvider;
import cz.obrirel.emailclient.core.jni.db.NDbSetup;
import cz.obrirel.emailclient.core.jni.events.NEventsNotifier;
import cz.obrirel.emailclient.core.jni.filesystem.NFileChecker;
import cz.obrirel.emailclient.core.jni.notification.NPushNotificationRegistrationManager;
import cz.obrirel.emailclient.core.jni.repository.NEmailRepository;
import cz.obrirel.emailclient.core.jni.sync.NSyncController;
import cz.obrirel.emailclient.core.jni.sync.NSyncErrorLoggerCallback;
import cz.obrirel.emailclient.core.jni.sync.NSyncRequestCallback;
import cz.obrirel.emailclient.core.jni.utils.filesystem.NPath;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@Name("EmailApp::CEmailApplication")
@Platform(
        include = "SEmailKitNative/CEmailApplication.h",
        library = "nativeapp_jni"
)
public class NEmailApplication extends NPointer {
    /**
     * The database path is first turned into a native path object from its UTF-8 text, because the
     * native allocate takes that path type by value rather than a plain string.
     */
    public NEmailApplication(String userAgent, String dbPath, boolean isMocked) {
        allocate(userAgent, NPath.fromUtf8(dbPath), isMocked);
    }

    public native void init();
    /**
     * Runs the native constructor and binds its address to this wrapper; calling it again on an
     * allocated instance would rebind to a new native object.
     */
    public native void allocate(String userAgent, @ByVal NPath dbPath, boolean isMocked);

    public native void test(@ByVal NInbox _inbox);
    /**
     * Components returned under SharedPtr share ownership with the application, so they stay
     * usable for as long as the Java wrapper keeps its reference.
     */
    public native @SharedPtr NEventsNotifier getEventsNotifier();
    /**
     * ByVal getters return a copy of the native value, so changes to the returned wrapper do not
     * reach the application's own instance.
     */
    public native @ByVal NDbSetup getDbSetup();
    public native @ByVal NAppSetup getAppSetup();
    public native @SharedPtr NEmailRepository getRepository();
    public native @SharedPtr NSyncController getSyncController();
    public native @SharedPtr NInboxAddressConfigManager getInboxAddressConfigManager();
    public native @SharedPtr NAttachmentProvider getAttachmentProvider();
    public native @SharedPtr NAppStateProvider getAppStateProvider();
    public native @SharedPtr NPushNotificationRegistrationManager getPushNotificationRegistrationManager();

    /**
     * Each setter passes a Java object whose native counterpart was created in its own
     * constructor, for example NAccountManager, so the application can call into Java later.
     */
    public native void setSyncRequestCallback(NSyncRequestCallback callback);
    public native void setSyncErrorLoggerCallback(NSyncErrorLoggerCallback callback);
    public native void setAccountManager(NAccountManager accountManager);
    public native void setFileChecker(NFileChecker fileChecker);
}
