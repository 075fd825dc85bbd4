/*
 * Bridges native log events to a Java IAppLoggingCallbacks handler. Each on... method reads the
 * message and the source location from the native object through getMessage and getSourceLocation.
 * It then passes both to the handler as either console or error output.
 */
package cz.obrirel.emailclient.core.jni.log;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.Raw;
import org.bytedeco.javacpp.annotation.StdString;

@Name("Utils::Logging::CAndroidLoggingCallbacks")
@Platform(include = "Android/Utils/Logging/CAndroidLoggingCallbacks.h", library = "nativeapp_jni")
class AndroidAppLoggingCallbacks extends Pointer {

    private final IAppLoggingCallbacks mHandler;

    public AndroidAppLoggingCallbacks(IAppLoggingCallbacks handler) {
        super();
        mHandler = handler;
        allocate(this);
    }

    private native void allocate(@Raw Object owner);

    @StdString
    private native String getMessage();

    @ByVal
    private native SourceLocation getSourceLocation();

    @SuppressWarnings("used_by_native")
    public void onLogAppConsole() {
        SourceLocation location = getSourceLocation();
        String message = getMessage();
        mHandler.logAppConsole(location, message);
    }

    @SuppressWarnings("used_by_native")
    public void onLogAppError() {
        SourceLocation location = getSourceLocation();
        String message = getMessage();
        mHandler.logAppError(location, message);
    }
}
