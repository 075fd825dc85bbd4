/*
 * Holds the native library name that the JavaCPP bindings here pass in their Platform annotations.
 */
package cz.obrirel.emailclient.core.jni.util;

public class JniUtils {

    public static final String JNI_LIBRARY_NAME = "nativeapp_jni";

}
