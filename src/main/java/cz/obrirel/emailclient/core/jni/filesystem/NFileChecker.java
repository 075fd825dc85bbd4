/*
 * Wraps a native file checker and answers its existence queries through a Java IFileChecker. The
 * constructor stores the delegate before allocate(this) creates the native object with this
 * instance as owner. release() then drops the delegate, so any later query returns false.
 */
package cz.obrirel.emailclient.core.jni.filesystem;

import cz.obrirel.androidnativekit.NativeCallbackClass;
import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@NativeCallbackClass
@Name("EmailApp::FileSystem::CAndroidFileChecker")
@Platform(include = "Android/FileSystem/CAndroidFileChecker.h", library = "nativeapp_jni")
public class NFileChecker extends NPointer {

    private IFileChecker mFileChecker;

    public NFileChecker(IFileChecker fileChecker) {
        super();
        mFileChecker = fileChecker;
        allocate(this);
    }

    private native void allocate(Object owner);

    private boolean fileExists(String path) {
        // The field is read once into a local, so a release between the null check and the call
        // cannot cause a NullPointerException.
        IFileChecker fileChecker = mFileChecker;
        if (fileChecker != null) {
            return fileChecker.fileExists(path);
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        mFileChecker = null;
    }
}
