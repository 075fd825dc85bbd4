/*
 * Wraps the native result whose payload is a shared message-load result, so callers unwrap it in
 * two steps.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@Name("EmailApp::TResult<EmailApp::Repository::CSMessagesLoadResult>")
@Platform(include = {"SEmailKitNative/Common/TResult.h"}, library = "nativeapp_jni")
public class NMessagesLoadResultResult extends GenericResult<NMessagesLoadResult> {

    // Returns the shared pointer to the load result; call getMessages on it for the messages
    // themselves.
    @Override
    @SharedPtr
    public native NMessagesLoadResult getData();
}
