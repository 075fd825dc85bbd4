package cz.obrirel.emailclient.core.jni.common;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

/**
 * Mirror of the C++ std::exception.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
@Name("std::exception")
@Platform(cinclude = "exception", library = "nativeapp_jni")
public class StdException extends NPointer {

    /**
     * Returns what happened in the native code on exception.
     * Basically calls std::exception::what()
     * @return String
     */
    public native String what();

}
