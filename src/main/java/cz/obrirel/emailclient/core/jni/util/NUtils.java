/*
 * Exposes one static native call bound to the native JniUtils. Raw with withEnv hands the JNI
 * environment pointer directly to the native function.
 */
package cz.obrirel.emailclient.core.jni.util;

import cz.obrirel.androidnativekit.NativeCallbackClass;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.Raw;

@NativeCallbackClass
@Name("Utils::Android::JniUtils")
@Platform(include = "Utils/Android/JniUtils.h",
        library = JniUtils.JNI_LIBRARY_NAME)
public class NUtils {

    @Raw(withEnv = true)
    public static native void registerUtilsByEnv();

}
