/*
 * Wraps the native result that carries a message vector, exposing it through GenericResult.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::TResult<std::vector<EmailApp::Data::CSMessage>>")
@Platform(include = {"SEmailKitNative/Common/TResult.h"}, library = "nativeapp_jni")
public class NMessageVectorResult extends GenericResult<NMessageVector> {

    // The vector comes back by value, giving the caller a separate NMessageVector copy.
    @Override
    @ByVal
    public native NMessageVector getData();
}
