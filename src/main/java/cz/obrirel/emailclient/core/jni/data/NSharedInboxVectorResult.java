/*
 * Wraps the native result that carries a shared-inbox vector, exposing it through GenericResult.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::TResult<std::vector<EmailApp::Account::CSharedInbox>>")
@Platform(include = {"SEmailKitNative/Common/TResult.h"}, library = "nativeapp_jni")
public class NSharedInboxVectorResult extends GenericResult<NSharedInboxVector> {

    // The vector is copied out by value into a new NSharedInboxVector owned by the caller.
    @Override
    @ByVal
    public native NSharedInboxVector getData();
}
