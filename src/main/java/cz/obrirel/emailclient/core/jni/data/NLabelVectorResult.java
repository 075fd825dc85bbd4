/*
 * Wraps the native result that carries a whole label vector, handing the vector to Java through
 * GenericResult.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::TResult<std::vector<EmailApp::Data::CSLabel>>")
@Platform(include = {"SEmailKitNative/Common/TResult.h"}, library = "nativeapp_jni")
public class NLabelVectorResult extends GenericResult<NLabelVector> {

    // By-value return means the caller gets its own NLabelVector copy of the vector held in the
    // result.
    @Override
    @ByVal
    public native NLabelVector getData();
}
