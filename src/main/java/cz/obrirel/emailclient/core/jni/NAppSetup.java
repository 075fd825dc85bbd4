/*
 * Declares the Java binding for the native app setup object, whose two native getters return the
 * configured host URLs as Java strings.
 */
package cz.obrirel.emailclient.core.jni;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("EmailApp::CAppSetup")
@Platform(
        include = "SEmailKitNative/CAppSetup.h",
        library = "nativeapp_jni"
)
public class NAppSetup extends NPointer {
    public native @StdString String getHostUrl();
    public native @StdString String getFrpcHostUrl();
}
