/*
 * Wraps the native file system path. The public fromUtf8 builds a path from a Java string by
 * delegating to the private native factory.
 */
package cz.obrirel.emailclient.core.jni.utils.filesystem;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.util.JniUtils;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("::Utils::FileSystem::CPath")
@Platform(include = "SEmailKitNative/submodules/Utils/FileSystem/CPath.h",
        library = JniUtils.JNI_LIBRARY_NAME)
public class NPath extends NPointer {

    public static NPath fromUtf8(String utf8) {
        return FromUtf8(utf8);
    }

    /**
     * The Java string is passed as a std::string, and the returned path comes back by value as a
     * new NPath wrapper.
     */
    @ByVal
    private static native NPath FromUtf8(@StdString String utf8);


}
