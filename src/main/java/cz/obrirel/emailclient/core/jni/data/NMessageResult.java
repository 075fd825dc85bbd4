/*
 * Binds the native message result type to Java so a single message payload can be read through
 * GenericResult.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@Name("EmailApp::TResult<EmailApp::Data::CSMessage>")
@Platform(include = {"SEmailKitNative/Common/TResult.h"}, library = "nativeapp_jni")
public class NMessageResult extends GenericResult<NMessage> {

    // The message returns as a shared pointer, so Java and native code share ownership of one
    // object.
    @Override
    @SharedPtr
    public native NMessage getData();
}
