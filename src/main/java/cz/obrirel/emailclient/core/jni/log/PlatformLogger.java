/*
 * Binds the native platform logger singleton returned by getInstance(). setCallbacks wraps a Java
 * handler in AndroidAppLoggingCallbacks and registers that wrapper natively. The wrapper is kept
 * in a field, so it stays reachable while registered.
 */
package cz.obrirel.emailclient.core.jni.log;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("Utils::Logging::CPlatformLogger")
@Platform(include = "SEmailKitNative/submodules/Utils/Logging/CPlatformLogger.h", library = "nativeapp_jni")
public class PlatformLogger extends Pointer {

    private AndroidAppLoggingCallbacks mCallbaks;

    public void setCallbacks(IAppLoggingCallbacks appCallbacks) {
        // Each call creates a new wrapper and replaces the stored one.
        mCallbaks = new AndroidAppLoggingCallbacks(appCallbacks);
        setAppCallbacks(mCallbaks);
    }

    @ByRef
    @Name({"instance"})
    public static native PlatformLogger getInstance();

    private native void setAppCallbacks(AndroidAppLoggingCallbacks callbacks);
}
