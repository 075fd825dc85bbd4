/*
 * Read-only Java view of the native database setup object, exposing its database name as a Java
 * String and its version number as an int.
 */
package cz.obrirel.emailclient.core.jni.db;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("EmailApp::Database::CDbSetup")
@Platform(library = "nativeapp_jni", include = "SEmailKitNative/Database/CDbSetup.h")
public class NDbSetup extends NPointer {
    @StdString
    public native String getDbName();

    public native int getDbVersion();
}
