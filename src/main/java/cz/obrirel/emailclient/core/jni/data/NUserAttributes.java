/*
 * Maps a native user-attributes object to Java, giving read access to the name and read and write
 * access to the peeker flag.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("EmailApp::Data::CUserAttributes")
@Platform(include = {"SEmailKitNative/Data/CUserAttributes.h"}, library = "nativeapp_jni")
public class NUserAttributes extends NPointer {

    // Converted from the native std::string on each call.
    @StdString
    public native String getName();

    public native boolean isPeeker();

    // Writes straight into the native object, so later isPeeker calls read the new value.
    public native void setPeeker(boolean peeker);

}
