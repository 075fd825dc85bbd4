/*
 * Read-only view of a native source location (file name, line and function), whose toString() uses
 * the native str() text.
 */
package cz.obrirel.emailclient.core.jni.log;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("Utils::CSourceLocation")
@Platform(include = "SEmailKitNative/submodules/Utils/CSourceLocation.h", library = "nativeapp_jni")
public class SourceLocation extends Pointer {

    public native String getFilename();

    public native int getLine();

    public native String getFunction();

    @StdString
    private native String str();

    @SuppressWarnings("used_by_native")
    @Override
    public String toString() {
        return str();
    }
}
