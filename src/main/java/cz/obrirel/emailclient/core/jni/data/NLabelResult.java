/*
 * Binds the native label result type to Java so callers read its payload through the GenericResult
 * contract.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@Name("EmailApp::TResult<EmailApp::Data::CSLabel>")
@Platform(include = {"SEmailKitNative/Common/TResult.h"}, library = "nativeapp_jni")
public class NLabelResult extends GenericResult<NLabel> {

    // The payload comes back as a shared pointer, so the Java NLabel shares ownership of the
    // native label rather than copying it.
    @Override
    @SharedPtr
    public native NLabel getData();
}
