/*
 * Binds the native result whose payload is a shared user-attributes object, exposed through
 * GenericResult.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@Name("EmailApp::TResult<EmailApp::Data::CSUserAttributes>")
@Platform(include = {"SEmailKitNative/Common/TResult.h"}, library = "nativeapp_jni")
public class NUserAttributesResult extends GenericResult<NUserAttributes> {

    // Returned as a shared pointer, so the attributes stay valid after the result object is
    // released.
    @Override
    @SharedPtr
    public native NUserAttributes getData();
}
