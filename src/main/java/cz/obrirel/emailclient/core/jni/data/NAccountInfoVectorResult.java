/*
 * Binds Java to a native result object whose payload is a vector of account-info objects.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::TResult<std::vector<EmailApp::Account::CAccountInfo>>")
@Platform(include = {"SEmailKitNative/Common/TResult.h"}, library = "nativeapp_jni")
public class NAccountInfoVectorResult extends GenericResult<NAccountInfoVector> {

  // Returns the payload by value, as a new wrapper around a copy.
  @Override
  public native @ByVal NAccountInfoVector getData();
}
