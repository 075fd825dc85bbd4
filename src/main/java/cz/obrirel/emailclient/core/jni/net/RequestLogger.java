/*
 * Binds the native request logger singleton. instance() returns it by reference, and setCallbacks
 * attaches a RequestLoggerCallbacks object that receives its log events.
 */
package cz.obrirel.emailclient.core.jni.net;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("Utils::Logging::CRequestLogger")
@Platform(include = "SEmailKitNative/submodules/Utils/Logging/CRequestLogger.h", library = "nativeapp_jni")
public class RequestLogger extends Pointer {

    @ByRef
    public static native RequestLogger instance();

    public native void setCallbacks(RequestLoggerCallbacks callbacks);
}
