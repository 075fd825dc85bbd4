/*
 * Binds the native result whose payload is a std::string, so text results share the GenericResult
 * contract.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("EmailApp::TResult<std::string>")
@Platform(include = {"SEmailKitNative/Common/TResult.h"}, library = "nativeapp_jni")
public class NStringResult extends GenericResult<String> {

    // The native std::string is converted into a new Java String on each call.
    @Override
    @StdString
    public native String getData();
}
